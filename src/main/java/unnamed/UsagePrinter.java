/*
 * Writes fixed command-line help text to a caller-supplied PrintStream. printBuildUsage prints the
 * long help for the build executable in five sections: build options, appliance builds, container
 * builds, licensing and text encryption. It opens with one separator and closes each section with
 * another. printUsage prints the shorter help for the launcher, with no separators. Both methods
 * are static, keep no state, and never flush or close the stream, which stays with the caller.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.io.PrintStream;

/**
 * BuildUtilities
 * 
 */
public class UsagePrinter
{

  /**
   * Frames a rule of '=' characters with a blank line above and below, giving every section
   * boundary the same three lines of spacing.
   */
  public static void printSeparator( PrintStream output )
  {
    output.println();
    output.println( "============================================================" );
    output.println();
  }

  /**
   * Print usage help.
   */
  public static void printBuildUsage( PrintStream output )
  {
    // Leading separator; every later section ends with its own call, so each block is bounded by
    // exactly one rule on each side.
    printSeparator( output );
    output.println( "Usage: build [ file [ options ] ]" );
    output.println();
    // The second form shows that options may follow each configuration name as well as the project
    // file.
    output.println( "Usage: build [ file [ options ] [ <configuration name> [ options ] ] ]" );
    output.println();
    output.println( "Description:" );
    output.println( "InstallAnywhere can perform command line builds using the options described below." );
    output.println();
    output.println( "On Windows, only the 'build.exe' executable will allow you to do" );
    output.println( "command line builds." );
    output.println();

    // Explains the defaults when parts of the command line are left out: configurations, build
    // targets and working directory.
    output.println( "A project file must always be specified for command line builds." );
    output.println( "" );
    output.println( "If no build configuration names are provided after the project file name," );
    output.println( "the configurations enabled for the project build will be built." );
    output.println( "" );
    output.println( "If no build options are provided after the project file name, the" );
    output.println( "configurations enabled for Project build with saved build targets" );
    output.println( "for those configurations will be built." );
    output.println( "" );
    output.println( "If a configuration name does not follow with any build targets, the" );
    output.println( "saved build targets for that configuration will be built" );
    output.println( "" );
    output.println( "If no build working directory is provided, the project file's parent" );
    output.println( "directory will be used." );
    output.println( "" );
    // Option table. Each row pads the option names with spaces so the descriptions line up in one
    // column; new rows should keep that padding.
    output.println( "The options are as follows:" );
    output.println();
    output.println( "   -?            Show this help text" );
    output.println( "   -v            Print product version" );
    output.println( "   -i            Use the specified login credentials to access System i (i5/OS) machine" );
    output.println( "   -p file       Use specified build properties file" );
    output.println( "   -d directory  Use specified build working directory" );
    // "+" and "-" are prefixes joined to the platform codes below, as the later example "+X +L -S"
    // shows.
    output.println( "   +             Add platform to build" );
    output.println( "   -             Remove platform from build" );
    output.println( "   -all, -ALL    Build all configurations" );
    // Each platform code is accepted in lower or upper case. A trailing "v" marks the variant that
    // includes a VM.
    output.println( "   a,A           AIX without VM option" );
    output.println( "   av,AV         AIX with VM option" );
    output.println( "   h,H           HP-UX without VM option" );
    output.println( "   hv,HV         HP-UX with VM option" );
    output.println( "   j,J,o,O       Pure Java option" );
    output.println( "   l,L           Linux without VM option" );
    output.println( "   lv,LV         Linux with VM option" );
    output.println( "   s,S           Solaris without VM option" );
    output.println( "   sv,SV         Solaris with VM option" );
    output.println( "   u,U           Generic Unix without VM option" );
    output.println( "   n,N           Named Unix without VM option" );
    output.println( "   nv,NV         Named Unix with VM option" );
	output.println( "   w,W           Windows without VM option" );
	output.println( "   wv,WV         Windows with VM option" );
    // Windows launcher variants add "c" for console or "g" for graphical after the optional "v".
    output.println( "   wc,WC         Windows without VM and with console launcher option" );
    output.println( "   wg,WG         Windows without VM and with graphical launcher option" );
    output.println( "   wvc,WVC       Windows with VM and with console launcher option" );
    output.println( "   wvg,WVG       Windows with VM and with graphical launcher option" );
    // The 64-bit codes insert "64" after "w" and keep the same "v", "c" and "g" suffix order as
    // the 32-bit rows.
    output.println( "   w64,W64       Pure 64 bit installer for Windows without VM option" );
    output.println( "   w64v,W64V     Pure 64 bit installer for Windows with VM option" );
    output.println( "   w64c,W64C     Pure 64 bit installer for Windows without VM and with console launcher option" );
    output.println( "   w64g,W64G     Pure 64 bit installer for Windows without VM and with graphical launcher option" );
    output.println( "   w64vc,W64VC   Pure 64 bit installer for Windows with VM and with console launcher option" );
    output.println( "   w64vg,W64VG   Pure 64 bit installer for Windows with VM and with graphical launcher option" );
    output.println( "   x,X           Mac OS X without VM option" );
    output.println( "   x7,X7         Mac OS X without VM and search for Oracle JRE 7 option" );
    output.println( "Note - The option x6,X6 is no longer supported. Usage of this option would result in build failure" );
    output.println( "   xv,XV         Mac OS X with VM option" );
    output.println( "   web           Build Web installers" );
    output.println( "   cd            Build CD-ROM installers" );
    output.println( "   opt           Optimize by platform" );
    output.println( "   merge         Build Merge modules" );
    // This row aligns its description with two tab characters rather than spaces, so its column
    // depends on the terminal's tab stops.
    output.println( "   productVersion=<version>\t\tTo set product version during build" );
    output.println( "   -btv file     Used to specify build time variables properties file" );
    output.println( "   -ls           Connect the command-line build to the specified license server " );
    output.println( "   -applianceMode        Build virtual appliances along with your installers as part of the build" );
    output.println();
    output.println( "Any order and number of the options for platforms are allowed." );
    output.println();
    output.println( "'-all' option can be used only when no other configuration names or platform" );
    output.println();
    // The embedded "\n" splits this single println into two printed lines; the two literals are
    // joined into one constant string.
    output.println( "'productVersion=<version>' option can be used before any configuration names or platform.\n" +
    		"There must not be any whitespace before or after '=' and is case sensitive." );
    output.println();
    output.println( "options exists in the argument and must be the last argument" );
    output.println();
    // Each example indents its command and shows it after a '%' prompt.
    output.println( "Example, launch a build with MyProduct project with the saved" );
    output.println( "build settings for that project:" );
    output.println( "" );
    output.println( "   %build MyProduct.iap_xml" );
    output.println();
    output.println( "Example, launch a build with MyProduct project overriding the saved" );
    output.println( "build settings for that project with a build properties file:" );
    output.println( "" );
    output.println( "   %build MyProduct.iap_xml -p Build.properties" );
    output.println();
    output.println( "Example, build for Mac OS X and Linux only (turning all others off):" );
    output.println();
    // Shows several platform toggles combined after one project file.
    output.println( "   %build MyProduct.iap_xml +X +L -S -J -W -WV -U" );
    output.println();
    output.println( "Example, build for some specific configuration names with different build targets:" );
    output.println();
    // Each configuration name takes the "+"/"-" platform toggles that follow it, up to the next
    // name.
    output.println( "   %build MyProduct.iap_xml <configuration2> +x -l <configuration1> -x -l +h" );
    output.println();
    output.println( "Example, set product version during build time:" );
    output.println( "   %build MyProduct.iap_xml productVersion=2.1.1.0" );
    output.println();
    output.println( "For specifying the build time variables property file during build time" );
    output.println( "    %build -btv <path_of_properties_file>" );
    output.println();
    // Closes the main build section.
    printSeparator( output );

    // Building Appliance builds
    output.println( "Building Appliances" );
    output.println();
    output.println( "Usage: build < file> -applianceMode" );
    output.println();
    output.println( "Usage: build < file> -applianceMode [<Appliance_Build_Configuration_Name>]" );
    output.println();
    output.println( "Usage: build < file> -applianceMode [-all]" );
    output.println();
    output.println( "Description:" );
    output.println( "InstallAnywhere can perform command line builds for building the appliances." );
    output.println();
    output.println( "A project file must always be specified for command line appliance builds." );
    output.println( "" );
    output.println( "If no Appliance Build Configuration names are provided, after the -applianceMode option," );
    // The escaped quotes print the phrase inside double quotes.
    output.println( "then those Appliance Build Configurations that are \"enabled for the Project Build\" will be built." );
    output.println( "" );
    output.println( "If the -applianceMode option is followed by some Appliance Build Configuration names," );
    output.println( "then, all those configurations will be built." );
    output.println( "" );
    output.println( "If the -applianceMode option is followed by -all option," );
    output.println( "then, all Appliance Build Configurations will be built." );
    output.println( "" );
    output.println( "Example, Build the project without any Appliance Build Configuration names:" );
    output.println( "   %build MyProduct.iap_xml -applianceMode" );
    output.println( "" );
    output.println( "Example, build the project with specified Appliance Build Configurations:" );
    output.println( "   %build MyProduct.iap_xml -applianceMode <configuration1> <configuration2> ..." );
    output.println( "" );
    output.println( "Example, build all Appliance Build Configurations:" );
    output.println( "   %build MyProduct.iap_xml -applianceMode -all" );
    output.println( "" );
    printSeparator( output );

    // Building Container builds
    output.println( "Building Docker Containers" );
    output.println();
    output.println( "Usage: build < file> -dockerContainerMode" );
    output.println();
    output.println( "Usage: build < file> -dockerContainerMode [<Docker_Container_Build_Configuration_Name>]" );
    output.println();
    output.println( "Usage: build < file> -dockerContainerMode [-all]" );
    output.println();
    output.println( "Description:" );
    output.println( "InstallAnywhere can perform command line builds for building Docker containers." );
    output.println();
    output.println( "A project file must always be specified for command line container builds." );
    output.println( "" );
    output.println( "If no Docker Container Build Configuration names are provided, after the -dockerContainerMode option," );
    output.println( "then those Docker Container Build Configurations that are \"enabled for the Project Build\" will be built." );
    output.println( "" );
    output.println( "If the -dockerContainerMode option is followed by some Docker Container Build Configuration names," );
    output.println( "then, all those configurations will be built." );
    output.println( "" );
    output.println( "If the -dockerContainerMode option is followed by -all option," );
    output.println( "then, all Docker Container Build Configurations will be built." );
    output.println( "" );
    output.println( "Example, Build the project without any Docker Container Build Configuration names:" );
    output.println( "   %build MyProduct.iap_xml -dockerContainerMode" );
    output.println( "" );
    output.println( "Example, build the project with specified Docker Container Build Configurations:" );
    output.println( "   %build MyProduct.iap_xml -dockerContainerMode <configuration1> <configuration2> ..." );
    output.println( "" );
    output.println( "Example, build all DockerContainer Build Configurations:" );
    output.println( "   %build MyProduct.iap_xml -dockerContainerMode -all" );
    output.println( "" );
    printSeparator( output );

    // Licensing InstallAnywhere
    output.println();
    output.println( "Licensing InstallAnywhere" );
    output.println( "You can license InstallAnywhere using the build executable." );
    output.println();
    output.println( "With a license server:" );
    output.println( "    %build -ls <port>@<host>" );
    output.println( "To specify triad license server setup" );
    // The three-server setup lists port@host pairs separated by ';', or by ':' in the next form.
    output.println( "    %build -ls <port1>@<host1>;<port2>@<host2>;<port3>@<host3>" );
    output.println( "or use" );
    output.println( "    %build -ls <port1>@<host1>:<port2>@<host2>:<port3>@<host3>" );
    // The older host:port form is kept only as a note. Examples should use port@host.
    output.println( "Note - Specifying host and port with -ls flag in format <host>:<port> is now deprecated. Use <port>@<host> instead" );
    output.println();
    output.println( "With a node-locked license:" );
    output.println( "    %build -registerNodeLocked <path_of_license_file>" );
    output.println();
    output.println( "Note - Serial number registration using -register flag is discontinued." );
    output.println();
    output.println( "For generating host ID for this node - to use for generating a node-locked license" );
    output.println( "    %build -generateHostID" );
    output.println();
    output.println( "For deleting licensing information and for unregistering your InstallAnywhere, use -unregister option" );
    output.println( "    %build -unregister" );
    output.println();

    // Closes the licensing section.
    printSeparator( output );
    
    // encryption
    output.println( "Generate Base64 Encrypted Text" );
    output.println();
    // Encryption takes exactly two arguments after the flag: the product code and the text.
    output.println( "Usage: build -encrypt <product-code> <text-to-encrypt>" );
    output.println();
    output.println( "Description:" );
    output.println( "To generate encrypted text specific to Product Code(UUID)." );
    output.println( "" );
    // Final separator, so the long help ends on a rule.
    printSeparator( output );

  }

  /**
   * Print usage help.
   */
  public static void printUsage( PrintStream output )
  {
    // Short help: no separators, and flags are listed apart from options.
    output.println( "Usage: InstallAnywhere [ flags ] [ file | [ options ] ]" );
    output.println();
    output.println( "Description:" );
    output.println();
    output.println( "Please use the supplied 'build' executable to build from the command line." );
    // The Windows note is printed only when ZGUtil.WIN32 is true, whereas printBuildUsage prints
    // the same two lines unconditionally.
    if ( ZGUtil.WIN32 )
    {
      output.println( "On Windows, only the 'build.exe' executable will allow you to do" );
      output.println( "command line builds." );
    }
    output.println();
    output.println( "If no options are specified InstallAnywhere launches in GUI mode." );
    output.println( "If a file is specified InstallAnywhere launches in GUI mode loading the project." );
    output.println( "" );
    output.println( "The flags are as follows:" );
    output.println();
    // The flags choose the launch mode. The options that follow match the first two rows of the
    // build option table.
    output.println( "   -a        Launch InstallAnywhere Advanced Designer" );
    output.println( "   -w        Launch InstallAnywhere Wizard Mode" );
    output.println();
    output.println( "The options are as follows:" );
    output.println();
    output.println( "   -?        Show this help text" );
    output.println( "   -v        Print product version" );
    output.println();
    // Three examples: no project, version output, and opening a project file.
    output.println( "Example, launch InstallAnywhere with no project:" );
    output.println();
    output.println( "   %InstallAnywhere" );
    output.println();
    output.println( "Example, output InstallAnywhere version:" );
    output.println();
    output.println( "   %InstallAnywhere -v" );
    output.println();
    output.println( "Example, launch InstallAnywhere with MyProduct project:" );
    output.println( "" );
    output.println( "   %InstallAnywhere MyProduct.iap_xml" );
    output.println();
  }

}
