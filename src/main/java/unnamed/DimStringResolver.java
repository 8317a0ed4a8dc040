package unnamed;

import com.zerog.ia.installer.util.IAStatement;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Resolves DIM strings containing build and pre-defined variables.
 */
public class DimStringResolver
{
    /**
     * Pre-defined variables, read from dim/DimPredefVars.properties when the
     * resolver is created.
     */
    private Properties predefinedVars = new Properties();

    /**
     * Contains the path to the installation directory, as the user specified
     * it.
     */   
    private String userInstallDir = "$USER_INSTALL_DIR$";

    /**
     * A Vector of Strings with warnings about the unsupported pre-defined
     * variables that have been encountered.
     */
    private Vector unsupportedWarnings;

    /**
     * Stores user build variable names used in the DIM.  This array is
     * matched (in indices) with the buildVarValues array.
     */
    private String[] buildVarNames = new String[0];


    /**
     * Stores the evaluated value of the user build variables, i.e. the
     * locations on the installer machine where files are located.
     */
    private String[] buildVarValues = new String[0];



    //
    // CONSTRUCTORS
    //

    public DimStringResolver(Vector unsupportedWarnings)
    {
        this.unsupportedWarnings = unsupportedWarnings;

        // Load the values for the pre-defined variables.
        try
        {
            String filePathName = "dim" + File.separator + "DimPredefVars.properties";
            predefinedVars.load( new FileInputStream( new File( ZGUtil.findDirectory( filePathName ) + filePathName ) ) );
        }
        catch( Exception e )
        {
            // Just show the call stack.
            e.printStackTrace();
        }
    }

    //
    // PUBLIC METHODS
    //
    public void setInstallDir(String path)
    {
        userInstallDir = path;
    }

    public void setBuildVariables(String[] names, String[] values)
    {
        buildVarNames = names;
        buildVarValues = values;
    }

    /**
     * Takes a filepath, possibly containing user- or pre-defined symbols, and
     * attempts to resolve as much of the filepath as possible.  Variables that
     * cannot be resolved (e.g. undefined symbols) will remain unchanged.
     *
     * @param orgString The original String that needs to be resolved to a path.
     * @return A String representing the last path built, with as much of the
     *         original string resolved as possible.
     */
    public String resolve(String orgString) throws DimResolveException
    {
        return orgString != null ? joinSegments( tokenize( orgString ) ) : null;
    }


    /**
     * Replaces both '/' and '\' in the file name with the given separator.
     */
    public static String replaceSeparators(String fileName, char newSeparator)
    {
        if(fileName == null)
            throw(new NullPointerException("fileName cannot be null"));

        String result = fileName.replace('/',newSeparator);
        result = result.replace('\\',newSeparator);
        return(result);
    }


    /**
     * Replaces both '/' and '\' in the path with the platform's separator.
     */
    public static String normalizeSeparators(String pathName)
    {
        return(replaceSeparators(pathName,File.separatorChar));
    }


    public Vector splitPath(String possiblePath)
    {
        String pathName = normalizeSeparators(possiblePath);
        StringTokenizer st = new StringTokenizer(pathName,File.separator);
        Vector components = new Vector();
        while(st.hasMoreTokens())
            components.add(st.nextToken());
        return(components);
    }    


    public String joinSegments(Vector segments) throws DimResolveException
    {
        StringBuffer result = new StringBuffer();
        for(int i=0; i<segments.size();i++)
            result.append(((Segment)segments.elementAt(i)).evaluate());
        return(result.toString());
    }


    //
    // PRIVATE METHODS
    //
    private Vector tokenize(String s)
    {
        Vector segments = new Vector();
        StreamTokenizer st = new StreamTokenizer(new StringReader(s));

        st.resetSyntax();

        // make every character a word character.
        st.wordChars('\u0000','\u00ff');

        /*
         * Treat the $ char and the single-character tokens '(' ')' '[' and
         * ']' as ordinary characters.
         */
        st.ordinaryChar('$');
        st.ordinaryChar('(');
        st.ordinaryChar(')');
        st.ordinaryChar('[');
        st.ordinaryChar(']');


        try
        {
            /* Tokenize the input String, looking for all symbols defined.  Flag
             * them for evaluation at this point.
             */
            int tokenType;
            while((tokenType = st.nextToken()) != StreamTokenizer.TT_EOF)
            {
                switch(tokenType)
                {
                    default:
                        segments.addElement(new LiteralSegment(st.sval));
                    break;

                    /* Symbols evaluation cases:
                     * 1. $$ represents a single $ sign.
                     * 2. $(NAME) is a build variable.
                     * 3. $[NAME] is a pre-defined variable.
                     * 4. Any other $ is taken as a single $ sign.
                     */
                    case '$':
                        char symbol = (char)st.nextToken();
                        if(symbol == '$')
                        {
                            // case #1, i.e. $$
                            segments.addElement(new LiteralSegment("$"));
                        }
                        else
                        {
                            // we assume there is some defined symbol following
                            st.pushBack();

                            // '(' selects a build variable, anything else a
                            // pre-defined variable.
                            segments.addElement(new VariableSegment(this, st,(symbol=='\u0028') ? true : false));
                        }
                    break;

                    case '(':
                    {
                        segments.addElement(new LiteralSegment("("));
                    }
                    break;

                    case ')':
                    {
                        segments.addElement(new LiteralSegment(")"));
                    }
                    break;

                    case '[':
                    {
                        segments.addElement(new LiteralSegment("["));
                    }
                    break;

                    case ']':
                    {
                        segments.addElement(new LiteralSegment("]"));
                    }
                    break;
                }
            }
        }

        catch(IOException e)
        {
            throw(new Error());
        }

        return(segments);
    }


    //
    // INNER CLASSES
    //

    private abstract class Segment
    {
        public abstract String evaluate() throws DimResolveException;
    }


    private class LiteralSegment extends Segment
    {
        public String text;
        public LiteralSegment(String text) {super();this.text=text;}
        @Override
        public String evaluate() {return(text);}
    }


    private class VariableSegment extends Segment
    {
        private DimStringResolver resolver;
        private boolean bare = false;
        private boolean parenthesized = false;
        private String name;
        private String error;
        private DimResolveException resolveError;

        public VariableSegment(DimStringResolver resolver, StreamTokenizer st, boolean paren)
        {
            super();
            this.resolver = resolver;
            this.parenthesized = paren;
            try
            {
                int rBrace = parenthesized ? ')' : ']';
                int tokenType = st.nextToken();
                if(tokenType != (parenthesized ? '(' : '['))
                {
                    st.pushBack();
                    bare = true;
                }
                else
                {
                    Vector segments = new Vector();
                    tokenType = st.nextToken();
                    while(tokenType != rBrace)
                    {
                        switch(tokenType)
                        {
                            case StreamTokenizer.TT_EOF:
                            case '\n':
                            {
                                error = "(!ERROR unexpected EOF!)";
                                return;
                            }
                            default:
                            {
                                segments.addElement(
                                        new LiteralSegment(st.sval.trim()
                                    ));
                            }
                            break;
                            case '$':
                            {
                                char symbol = (char)st.nextToken();
                                if(symbol == '$')
                                {
                                    // $$ is a single $ sign
                                    segments.addElement(new LiteralSegment("$"));
                                }
                                else
                                {
                                    // we assume there is some defined symbol following
                                    st.pushBack();
                                    segments.addElement(new VariableSegment(resolver, st, (symbol=='(') ? true : false));
                                }
                            }
                            break;
                            case '(':
                            {
                                segments.addElement(new LiteralSegment("("));
                            }
                            break;
                            case '[':
                            {
                                segments.addElement(new LiteralSegment("["));
                            }
                            break;
                        }
                        tokenType = st.nextToken();
                    }
                    name = DimStringResolver.this.joinSegments(segments);
                }
            }
            catch(IOException e)
            {
                throw(new Error());
            }
            catch (DimResolveException e)
            {
                resolveError = e;
            }
        }
        @Override
        public String evaluate() throws DimResolveException
        {
            if(bare) return("$");
            if(error != null) return(error);
            if(resolveError != null) throw resolveError;
            String value =    parenthesized
                            ? lookupBuildVar(name)
                            : lookupPredefinedVar(name);
            return(resolver.resolve(value));
        }

        /**
         * Returns the value of the user build variable (location on the local
         * disk where the user has indicated to find the files).  This method
         * is used to resolve path variables.
         *
         * @param varName  Name of the user build variable.
         * @return         Value of the user build variable (i.e., the location
         *                 on the local disk where the user has indicated to
         *                 find the files).
         * @exception DimResolveException  Occurs when the build variable is
         *                                 not defined.
         */      
        private String lookupBuildVar(String varName) throws DimResolveException
        {

            /*
             * Check if there is an associated value for the variable on the path.
             * If there is none, then throw an exception.
             */
            if (varName != null)
            {
                for ( int i = 0; i < getBuildVarNames(DimStringResolver.this).length; i++ )
                {
                    if (getBuildVarNames(DimStringResolver.this)[i].equals(varName))
                    {
                        return getBuildVarValues(DimStringResolver.this)[i];
                    }
                }
            }

            /*
             * If we are here, then this is an undefined variable.
             */
            IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.DIMBuilderStringResolver.buildVarUndefined"));
            statement.setVariable("#BUILD_VARNAME#",varName);
            throw new DimResolveException( statement.toString() );
        }


        /**
         * Returns the value for the input path variable from the pre-defined
         * variables. If the variable name does not represent a pre-defined
         * variable, then we just take the name surrounded with dollar signs.
         *
         * @param varName Name of the variable for which we will retrieve the value.
         * @return String value for the specified variable name.
         */
        private String lookupPredefinedVar(String varName)
        {
            /*
                * Get the prop value.
                */
            if (varName.equals("INSTALLDIR"))
            {
                return getInstallDir(DimStringResolver.this);
            }
            String varVal = getPredefinedVars(DimStringResolver.this).getProperty(varName);
            if (varVal == null) {
                //
                // If we do not have a value (ie. don't know whether we support
                // the symbol or not) then do nothing.
                //
                varVal = "$" + varName + "$";
            } else if (varVal.equals("!!UNSUPPORTED!!")) {

                IAStatement unsupported = new IAStatement(IAResourceBundle.getValue("Designer.DIMBuilderStringResolver.unsupportedPreDefVar"));
                unsupported.setVariable("#VAR_NAME#",varName);
                getUnsupportedWarnings(DimStringResolver.this).add(unsupported.toString());
                varVal = "$" + varName + "$";
            }
            return varVal;
        }
    }

    /**
     * @return String[] of the build variable names.
     */
    public static String[] getBuildVarNames(DimStringResolver resolver)
    {
        return resolver.buildVarNames;
    }


    /**
     * @return String[] of the build variable values. This array is in sync
     *         with the build variable names.
     */
    public static String[] getBuildVarValues(DimStringResolver resolver)
    {
        return resolver.buildVarValues;
    }


    /**
     * @return String representing the user-specified installation directory.
     */
    public static String getInstallDir(DimStringResolver resolver)
    {
        return resolver.userInstallDir;
    }


    /**
     * @return Properties object representing a properties file having the names and standard defintions of the
     *         pre-defined path variables.
     */
    public static Properties getPredefinedVars(DimStringResolver resolver)
    {
        return resolver.predefinedVars;
    }


    /**
     * @return Vector of warnings about unsupported pre-defined path variables. Note that these warnings will be
     *         generated only when paths are being resolved.
     */
    public static Vector getUnsupportedWarnings(DimStringResolver resolver)
    {
        return resolver.unsupportedWarnings;
    }
}
