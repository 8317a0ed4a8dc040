package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

public class PercentEscapedFile extends File
{
  /**
   * Create a new PercentEscapedFile object.
   */
  public PercentEscapedFile( String zgfName )
  {
    super( zgfName );
  }

  /**
   * Returns a list of the files in this directory/container. Will
   * resolve space chars and other Percent-ascii encoded chars on Mac OS X.
   */
  public String[] list()
  {
    // Names are decoded only on Mac OS, while getPath and getParent decode on every platform.
    String[] results = super.list();
    if ( ZGUtil.MACOS )
      return resolvePercentEscapesAll( results );
    else
      return results;
  }

  /**
   * Returns a list of the files in this directory/container that match
   * filenameFilter. Will resolve space chars and other Percent-ascii encoded
   * chars on Mac OS X.
   */
  public String[] list( FilenameFilter filenameFilter )
  {
    String[] results = super.list( filenameFilter );
    if ( ZGUtil.MACOS )
      return resolvePercentEscapesAll( results );
    else
      return results;
  }

  /**
   * Resolve any %XX (Hex character code) escapes in the string.
   */
  public static String resolvePercentEscapes( String in )
  {
    // With no '%' at all, the same string is returned.
    if ( in.indexOf( "%" ) < 0 )
    {
      return in;
    }
    // parse CharArray from the String
    char[] chars = new char[ in.length() ];
    in.getChars( 0, in.length(), chars, 0 );
    int cnt = 0;
    StringBuffer out = new StringBuffer();
    while ( cnt < chars.length )
    {
      char ch = chars[ cnt ];
      // Only a '%' followed by two hex digits is an escape: "a%20b" becomes "a b". A '%' near the
      // end or before non-hex characters is kept as is.
      if ( ch == '%' && cnt + 2 < chars.length
           && Character.digit( chars[ cnt+1 ], 16 ) >= 0
           && Character.digit( chars[ cnt+2 ], 16 ) >= 0 )
      {
        String hex = String.valueOf( chars, cnt+1, 2 );
        Integer hexInt = Integer.decode( new StringBuffer("0x").append(hex).toString() );
        // Only escapes below 0x80 are decoded. For the others the '%' is kept and its digits are
        // copied as plain text, so "%C3" stays "%C3".
        if ( hexInt.intValue() < 0x80 )
        {
          ch = (char) hexInt.intValue();
          cnt+=3;
        }
        else
        {
          // skip escape char, make ch the '%'
          cnt++;
        }
      }
      else
        cnt++;
      out.append( ch );
    }
    return out.toString();
  }

  /**
   * Returns the path.
   */
  public String getPath()
  {
    String returnValue = super.getPath();
    return resolvePercentEscapes( returnValue );
  }

  /**
   * Returns the parent.
   */
  public String getParent()
  {
    String returnValue = super.getParent();
    if ( returnValue == null )
      return returnValue;
    else
      return resolvePercentEscapes( returnValue );
  }

  /**
   * Resolve any %XX (Hex character code) escapes in the String array.
   */
  public static String[] resolvePercentEscapesAll( String[] in )
  {
    // A null array throws NullPointerException, and an empty one is returned as is, not copied.
    if ( in == null )
      throw new NullPointerException();
    else if ( in.length <= 0 )
      return in;
    String[] out = new String[ in.length ];
    for ( int i=0; i<in.length; i++ )
    {
      out[ i ] = resolvePercentEscapes( in[ i ] );
    }
    return out;
  }

  /**
   * Resolve any %XX escapes in the paths of a Vector of files.
   */
  public static Vector resolvePercentEscapesVector( Vector in )
  {
    // A null or empty Vector is treated the same way.
    if ( in == null )
      throw new NullPointerException();
    else if ( in.size() <= 0 )
      return in;
    ZGFile f;
    Vector out = new Vector( in.size() );
    for ( int i=0; i<in.size(); i++ )
    {
      // Each entry becomes a new ZGFile with the decoded path.
      if ( in.elementAt( i ) instanceof ZGFile )
      {
        f = (ZGFile) in.elementAt( i );
        f = new ZGFile( resolvePercentEscapes( f.getPath() ) );
        out.addElement( f );
      }
      else
      {
        // A single entry that is not a ZGFile gives back the input Vector unchanged, even when
        // earlier entries were decoded.
        System.err.println( "ZGFile2.resolvePercentEscapes(): This vector should only contain ZGFile instances!" );
        return in;
      }
    }
    return out;
  }
  
  /**
   * Return canonical path. Will call getAbsolutePath if super returns null.
   */
  public String getCanonicalPath() throws IOException
  {
    Object getBig = null;
    String canon = super.getCanonicalPath();
    // When no canonical path comes back, the absolute path stands in.
    if ( canon == null )
    {
      canon = getAbsolutePath();
    }
    return canon;
  }

  /**
   * Returns the name, or an empty name for the root directory "/".
   */
  public String getName()
  {
    String name = super.getName();
    if ( name.equals("/") && getAbsolutePath().equals("/"))
      name = "";
    return name;
  }
}
