package unnamed;

import com.installshield.dim.DimException;
import com.installshield.dim.IDeveloperInstallationManifest;
import com.installshield.dim.IDimBuildVariable;
import com.installshield.dim.factory.DimFactory;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.ZGUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Responsible (by delegating the work of the <code>DimExpander</code>) for loading the DIM and processing all of it's contents.
 */
public class DimManifestLoader 
{
	/**
	 * The installer whose DIM is being loaded.
	 */
	private Installer installer;
    
	/**
	 * The component which the DIM content must be added to.
	 */
	private InstallComponent component;

	/**
	 * Object containing the DIM file path and names and values of project-specific variables.
	 */
	private DIMReference dimReference;
    
	/**
	 * A logger to which manifest processing messages will be written.
	 */
	private DimLogger logger;

	private static final String lineSeparator = System.getProperty("line.separator");


	/**
	 * Creates an instance for loading the specified DIM into the installer, a
	 * GDPC within the installer.
	 * 
	 * @param installer
	 *            The installer whose DIM is being loaded.
	 * @param component
	 *            A GDPC within the installer.
	 * @param dimReference
	 *            Contains the DIM path and file name and the project-specific
	 *            variable names and values.
	 * @param logger
	 *            A logger to which manifest processing messages will be
	 *            written.
	 */
	public DimManifestLoader( Installer installer,
                       InstallComponent component,
                       DIMReference dimReference,
                       DimLogger logger )
    {
		this.component = component;
		this.installer = installer;
		this.dimReference = dimReference;
		this.logger = logger;
	}


    /**
     * Loads the DIM into the installer and expands the contents into install pieces. 
     */
	public void loadManifest()
    {
		DimProcessor pieceBuilder = new DimProcessor();
	
        //
        // CREATE A DIM FACTORY AND LOAD THE MANIFEST FILE.
        //
        DimFactory factory = new DimFactory();
		try
        {
			// Variables in the DIM file path are substituted by ZGPathManager before the file is
			// loaded.
			IDeveloperInstallationManifest manifest = factory.loadDim( ZGPathManager.getInstance().getSubstitutedFilePath( dimReference.getDimFilePath() ), false );

            /*
             * Add the build variables of this DIM file to ZGPathManager so
             * that InstallComponents will be able to resolve paths in the DIM.
             */
            IDimBuildVariable[] buildVariables = manifest.getBuildVariables();

            // Build variables must be registered before the manifest is processed, because install
            // components resolve DIM paths through ZGPathManager.
            for( int i = 0; i < buildVariables.length; i++ )
            {
                // Registered in dollar-delimited form, e.g. a build variable named SRC becomes the
                // access path "$SRC$".
                String name = "$" + buildVariables[i].getName() + "$";
                // The test value is used as the path, with separators made native, e.g. "C:/src"
                // becomes "C:\src" on Windows.
                String value = buildVariables[i].getTestValue();

                // On UNIX, we need to replace backslashes in the value with forward slashes
                if( ( ZGUtil.UNIX ) && ( value.indexOf( '\\' ) != -1 ) )
                    value = value.replace( '\\', '/' );

                // On Windows we need to do the opposite
 				else if( ( ZGUtil.WIN32 ) && ( value.indexOf( '/' ) != -1 ) )
	                value = value.replace( '/', '\\' );

                ZGPathManager.getInstance().addAccessPath( name, value );
            }

            //
            // BUILD THE INSTALL TREE AND HOOK IT INTO THE INSTALLER.
            //

            // pass the installer, the variable paths, values and source root to the expander
            pieceBuilder.setInstaller( installer );
            // Paths, values and source root must be set before any process call below.
            pieceBuilder.loadVariablePaths( dimReference.getVariablePaths() );
            pieceBuilder.loadVariableValues( dimReference.getVariableValues() );
            pieceBuilder.setSourceRoot( dimReference.getSourceRoot() );

            // process the manifest
            pieceBuilder.processFileSystem( manifest.getFileSystem(), false );
            pieceBuilder.processEnvironment( manifest.getEnvironment() );
            pieceBuilder.processWindowsRegistry( manifest.getWindowsRegistry() );
            pieceBuilder.checkSecurity( manifest.getSecurity() );
            pieceBuilder.checkWebServers( manifest.getWebServers() );
            pieceBuilder.checkDatabaseServers( manifest.getDatabaseServers() );

			// Add the install pieces constructed from the manifest to the
			// installer
			//
			Vector pieces = pieceBuilder.getInstallPieces();
			for ( int i = 0; i < pieces.size(); i++ )
            {
				InstallPiece piece = (InstallPiece) pieces.get( i );
				
				if ( piece instanceof GhostDirectory )
                {
					// A GhostDirectory from the manifest is not added itself; its children move
					// into the host's ghost directory for the same magic folder.
					GhostDirectory gDir = installer.getOSHost().getGhostDirectory( MagicFolder.get( ( ( GhostDirectory ) piece ).getDestinationFolder().getId()));

					// move the visual children to the ghost directory, always taking the first one.
					Vector copyInstallPieceVector = piece.getVisualChildrenVector();
					if ( copyInstallPieceVector != null )
					{
						int count = copyInstallPieceVector.size();
						for ( int counter = 0; counter < count; counter++ )
						{
							// The size is captured once and index 0 is read on each pass, which
							// expects each moved child to leave this vector.
							InstallPiece currentPiece = (InstallPiece)copyInstallPieceVector.get(0);
							gDir.addVisualChild( currentPiece );
							// Every moved subtree is tied to the component only after it has been
							// placed.
							attachPieceTree( currentPiece );
						}
					}
				} 
				else
                {
					// Pieces of any other type go under the ghost directory of the install
					// directory.
					GhostDirectory gDir = installer.getOSHost().getGhostDirectory( installer.getInstallDir() );
					gDir.addVisualChild( piece );
					attachPieceTree( piece );
				}
			}
			
			//
			// LOG THE WARNINGS
			//
			Vector warnings = pieceBuilder.getWarnings();
			if ( warnings.size() > 0 )
            {
				// The header line is written once, and only when there is at least one warning.
				logger.logWarning( "WarningsLogged" );
				for (int i = 0; i < warnings.size(); i++ )
                {
					logger.logWarning( "DimExpansionWarning:" + (String)warnings.get(i) );
				}				
			}

			//
			// ADD THE PRE-UNINSTALL ACTIONS
			//
			Vector uninstallActions = pieceBuilder.getUninstallActions();
			for ( int i = 0; i < uninstallActions.size(); i++ )
            {
				installer.getPreUninstallActions().add( uninstallActions.get(i) );
			}			
			
		}
        catch( DimProcessingException exc )
        {
			logger.logError( "UnsupportedElementException:", exc );
		}
        catch ( DimException exc ) 
        {
			logger.logError( "DimException:", exc );
		}
	}

	/**
	 * Recursively makes the component an install parent of this piece and every descendant; a null
	 * enumeration marks a leaf.
	 */
	private void attachPieceTree( InstallPiece parent )
    {
		parent.addInstallParent( component );
		Enumeration enumeration = parent.getVisualChildren();
		if ( enumeration != null )
        {
			while ( enumeration.hasMoreElements() )
            {
				attachPieceTree( (InstallPiece)enumeration.nextElement() );
			}
		}
	}	
}
