/*
 * Converts each file ending in .htmlCollection inside the inlinehelpdocs folder under the
 * substituted $IA_HOME$ path into standalone UTF-8 .html pages. It also keeps a map from page name
 * to absolute file path. The single instance is built in the static block, and initialize() must
 * run before getHtmlPath can find anything, because the map starts empty. Each collection is
 * parsed with the handler list from createHandlers, and each resulting document is written out and
 * then registered.
 */
package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InlineHelpManager
{
	public InlineHelpManager()
	{

	}

	private HashMap<String, String> pathToHtml = new HashMap<String, String>();

	private String installHome;
	private String helpDocsDir;
	private static InlineHelpManager instance;

	static 
	{
		instance = new InlineHelpManager();
	}

	{
		// The help folder path is resolved once, when the single instance is constructed during
		// class loading.
		installHome = ZGPathManager.getInstance().getSubstitutedFilePath( "$IA_HOME$" );

		helpDocsDir = installHome + File.separator + "inlinehelpdocs";

	}

	public static InlineHelpManager getInstance()
	{
		if ( instance != null )
		{
			return instance;
		}
		else
		{
			return null;
		}
	}

	public void initialize()
	{
		processCollections();
	}

	private void processCollections()
	{
		File[] f = listCollections( helpDocsDir );

		// the help directory may not exist yet
		if ( f == null )
		{
			// File.listFiles returns null when the folder is missing or unreadable; in that case
			// nothing is converted and the map stays empty.
			return;
		}

		for ( int i = 0; i < f.length; i++ )
		{
			convertCollection( f[i].getAbsolutePath() );
		}
	}

	public File[] listCollections( String astrSourceDir )
	{
		File dir = new File( astrSourceDir );

		return dir.listFiles( new FilenameFilter()
		{
			@Override
			public boolean accept( File dir, String name )
			{
				return ( name.endsWith( ".htmlCollection" ) );
			}

		} );
	}

	private void convertCollection( String astrCollection )
	{
		try
		{

			HtmlCollection soltColls = HtmlCollectionParser.parse( astrCollection, createHandlers() );
			File file = null;
			String s = helpDocsDir;

			file = new File( s );
			if ( !file.exists() )
			{
				file.mkdir();
			}

			for ( Iterator<HtmlDocument> iterDocs = soltColls.getDocuments().iterator(); iterDocs.hasNext(); )
			{
				HtmlDocument doc = iterDocs.next();
				// Documents with the same name overwrite both the earlier file and its map entry.
				writeHtmlFile( doc.getHtml(), doc.getName() );
			}

		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}

	private void writeHtmlFile( String astrHtmlText, String astrFileName )
	{
		File htmlFile;

		try
		{
			// Open the html file

			String pathToFileName = helpDocsDir + File.separator + astrFileName + ".html";
			htmlFile = new File( pathToFileName );

			// Write out the html document to a file

			Writer out = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( pathToFileName ), "UTF8" ) );
			out.write( astrHtmlText );
			out.close();
			// A page is registered only after its write and close succeed, so a page that fails to
			// write stays unmapped.
			registerPage( astrFileName, htmlFile.getAbsolutePath() );
		}
		catch ( Exception e )
		{
			System.err.println( "Error: " + e.getMessage() );
		}
	}

	/**
	 * Returns null for an unknown name or before initialize() has run.
	 */
	public String getHtmlPath( String key )
	{
		return ( pathToHtml.get( key ) );
	}

	public String getNoDataFoundPath()
	{
		return ( helpDocsDir + File.separator + "generalproperties.NoDataFound.html" );
	}

	private void registerPage( String name, String path )
	{
		pathToHtml.put( name, path );
	}

	/**
	 * A new list with the nine handlers is built for each collection parsed.
	 */
	private List<HtmlCollectionHandler> createHandlers()
	{
		List<HtmlCollectionHandler> handlers = new ArrayList<HtmlCollectionHandler>();

		handlers.add( new FirstCollectionHandler() );

		handlers.add( new SecondCollectionHandler() );

		handlers.add( new ThirdCollectionHandler() );

		handlers.add( new FourthCollectionHandler() );

		handlers.add( new FifthCollectionHandler() );

		handlers.add( new SixthCollectionHandler() );

		handlers.add( new SeventhCollectionHandler() );

		handlers.add( new EighthCollectionHandler() );

		handlers.add( new NinthCollectionHandler() );

		return handlers;
	}

}
