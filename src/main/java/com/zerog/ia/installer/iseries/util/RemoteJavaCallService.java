package com.zerog.ia.installer.iseries.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.JavaApplicationCall;
import com.ibm.as400.access.ServerStartupException;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.commands.Catalog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

import unnamed.DebugLog;
import unnamed.PlatformFlags;

/**
 * Runs a Java program as a job on the IBM i through JavaApplicationCall. A polling thread (run)
 * passes hold, resume and kill requests to that program as HOLD, RESUME and KILL marker files in
 * ifsPath, and copies the program's perDone.txt back to the client.
 */
public class RemoteJavaCallService implements Runnable
{
    public static final String COMM_FILE = "perDone.txt";
    /**
     * Static, so every instance shares it. It is only assigned when setParametersAndExec gets a
     * non-null tmpPath; otherwise it keeps the last value set.
     */
    public static String RMT_COMM_FILE = null;
    private transient i5OSService i5OS;

	private java.lang.Process process;
	
	public static VariableFacade variables = VariableFacade.getInstance();
	private boolean threadSuspended;
	private boolean threadEnded;

	
    private static final int BUFFER_SIZE = 1024;
    
    private boolean PARROT =  DebugLog.isEnabled();
    
    /*
     * runtime status codes
     */
    private static int counter = 0;
    /**
     * Values come from counter in declaration order: S_INCOMPLETE=0, S_RUNNING=1, S_COMPLETE=2,
     * S_NOT_FOUND=3, S_FAILURE=4. Reordering these lines changes the codes, and counter must stay
     * declared above them.
     */
    public static final int S_INCOMPLETE = counter++;
    public static final int S_RUNNING = counter++;
    public static final int S_COMPLETE = counter++;
    public static final int S_NOT_FOUND = counter++;
    public static final int S_FAILURE = counter++;
    
    private String command = "";
    private String classpath = "";
    private String[] arguments = new String[0];
    private File chdir = null;
    private StringBuffer commandStdout = new StringBuffer();
    private StringBuffer commandStderr = new StringBuffer();
    private Integer exitCode = null;
    public Thread stdoutMonitorThread = null;
    public Thread stderrMonitorThread = null; 
    private String ifsPath = null;
    private String jobName = null;
    private int status = S_INCOMPLETE;
    private String statusMessage = ""; 
    private JavaApplicationCall i5JavaCall;
    
    /* 
     * number of polls; every fifth poll copies the progress file to the client
     */
    private int timeToPoll =0;  
    
    private boolean captureOutputEnabled = false;
    private boolean wait = true;
    private boolean runInTerminal = false;
    
    public static final int CAPTURE_OUTPUT = 1;
    public static final int WAIT = 2;
    public static final int RUN_IN_XTERM = 4;
    
    public static class InvalidPlatformException extends RuntimeException {
        public InvalidPlatformException(String message) {
            super(message);
        }
    }
    
    public RemoteJavaCallService() {
    }
    
    public RemoteJavaCallService(String command) throws RemoteJavaCallService.InvalidPlatformException {
        if (!Catalog.getInstance().isCommandAvailable(getClass()))
            throw new RemoteJavaCallService.InvalidPlatformException("you can't run the specified command (" + command + ") on this platform.");
        setCommand(command);
    }
    
    public RemoteJavaCallService(String command, String[] arguments) throws RemoteJavaCallService.InvalidPlatformException {
        if (!Catalog.getInstance().isCommandAvailable(getClass()))
            throw new RemoteJavaCallService.InvalidPlatformException("you can't run the specified command (" + command + ") on this platform.");
        setCommand(command);
        setArguments(arguments);
    }


	/**
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	private i5OSService getI5Service() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		if (i5OS == null)
            i5OS = i5OSServiceFactory.newInstance();
		return i5OS;
	}
	
	/**
	 * Expects args[1] to be the classpath, args[2] the command and args[3..] the program
	 * arguments; args[0] is not read. Fewer than three elements makes the array size below
	 * negative. For example, five elements give two trimmed arguments.
	 */
	public  void setParametersAndExec(String args[] , String tmpPath , String ifsPath ,  String i5JobDsc )throws Exception{
        	
		IAStatus status = new IAStatus("SystemiCommand:  " , 95);
				
		i5OS=getI5Service();
       

        if( tmpPath!= null)
        	RMT_COMM_FILE = tmpPath + "/" + COMM_FILE;
        
        
		setCommand(  args[2] );
		setClasspath(  args[1] );

		int indx = 0;
		String[] arguments = new String[ args.length - 3];

		for (indx = 0; indx < arguments.length; indx++ ){
			arguments[indx] = args[indx+3].trim();
			
			System.err.println(" SystemiCommand " +
					" + arguments " + arguments[indx].trim());


		}
		this.ifsPath = ifsPath;
		this.jobName = i5JobDsc;


				setArguments( arguments );
			
			
				try{
					    
					    AS400 as400 = i5OS.geti5();
					    Properties i5properties = new Properties();

						i5OS.runCLCommand("CD DIR('"+ ifsPath + "')");
						i5JavaCall = new JavaApplicationCall(as400, getCommand(), getClasspath() ) ;	  
						
						if(PARROT){
							System.err.println("SystemiCommand : setting debug properties in subinstaller");
							IFSFile dbgProps = new IFSFile(as400, ifsPath + "/ia_debug");
							dbgProps.createNewFile();
						    i5properties.put("lax.debug.all", "true");
						    i5properties.put("lax.debug.level", "4");
						    i5JavaCall.setProperties(i5properties);
						   
						}
						i5JavaCall.setJobName(jobName);
						i5JavaCall.setParameters(arguments);
						i5JavaCall.setOptimization("*INTERPRET");

						// Enable the port mapper.
						i5JavaCall.setFindPort(true);

						i5JavaCall.getDefaultPort();

						// The poller is started before run() because run() returns only when the
						// remote program has finished. Meanwhile the thread relays output, hold
						// and kill requests, and progress.
						new Thread(this).start();
						
						System.err.println(" SystemiCommand  + i5JavaCall : job Name " +
						 		i5JavaCall.getJobName());

				if (!i5JavaCall.run())
					{
						AS400Message[] messages =  i5JavaCall.getMessageList();

						 // Display messages if call failed.

						for( int i = 0 ; i < messages.length; i++)
						{
						System.err.println(messages[i].toString());

						System.err.println(messages[i].getText());

						System.err.println(messages[i].getID());

						System.err.println(messages[i].getDefaultReply());

						}
						status.appendStatus (
								IAResourceBundle.getValue(
										"Installer.installLog.SystemiProcessSubinstaller.cancel") ,
										 96);
				}
				}
				 catch ( AS400SecurityException e){
					e.printStackTrace();
					 status.appendStatus (e.getLocalizedMessage () ,
                     						    	  97 );
				 }catch ( ConnectionDroppedException e){
						e.printStackTrace();
						status.appendStatus (e.getLocalizedMessage () ,
															  96 );
				}
				 catch ( ErrorCompletingRequestException e){
							e.printStackTrace();
							status.appendStatus (e.getLocalizedMessage () ,
																  96 );
				}
				 catch ( InterruptedException e){
							e.printStackTrace();
							status.appendStatus (e.getLocalizedMessage () ,
																  96 );
				}
				 catch ( ServerStartupException e){
							e.printStackTrace();
							status.appendStatus (e.getLocalizedMessage () ,
																  96 );
				}     
				
					// Reached on success and failure alike. The polling thread is not stopped
					// here; it ends only through stop() or setCaptureOutputEnabled(true).
					IAStatusLog.getInstance().addStatus(status);
				System.err.println("SystemiCommand : putting the file to the client LAST TIME # "+ timeToPoll++);
				// Final copy of perDone.txt outside the every-fifth-poll cycle, so the client sees
				// the last progress value. Unlike the poller, it does not check first that the
				// file exists.
				IFSFile rmt = new IFSFile( i5OS.geti5() ,ifsPath + "/" + COMM_FILE);
                i5OS.moveIFS2Client(i5OS.geti5() ,  rmt, RMT_COMM_FILE, true );

	}
	
		/**
		 * Polls the remote Java call until capture output is enabled, handling
		 * stop and hold requests and forwarding the call's output.
		 */
		public void run() {

			String methodName = new String("Command.run()");
			// time to sleep 
			int timeslice = 1000;

			exitCode = null;
			String outStr = null;
			String errStr = null;
			// Leaves only when the capture output flag is true. Each pass first sleeps one
			// timeslice (1000 ms).
			while (true) {
				if (isCaptureOutputEnabled())
					break;

				try {
					byte[] allData = null;
					try {
						Thread.currentThread().sleep(timeslice);
						synchronized (this) {
							
							// On a stop request, setting the flag makes the loop exit at its next
							// top check, and the KILL marker tells the remote program to end. If a
							// NullPointerException occurs, it retries ten times with sleeps of 0,
							// 1, ... 9 timeslices (about 45 s in all).
							if (threadEnded)
								try{
									System.err.println(" threadEnded being processed");
									setCaptureOutputEnabled(true);
									IFSFile kill = 
										new IFSFile( i5OS.geti5() ,ifsPath + "/" + "KILL");
								kill.createNewFile();}
								catch (NullPointerException ex){
								System.err.println(" threadEnded being error handled");
									for(int i =0;i<10;i++){
								Thread.currentThread().sleep(i*timeslice);
								IFSFile kill = 
								new IFSFile( i5OS.geti5() ,ifsPath + "/" + "KILL");
								kill.createNewFile();}
								}
								

							// On hold, a HOLD marker is written before the thread blocks, so the
							// remote program can see the hold while this thread waits.
							if (threadSuspended){
								IFSFile inst = new IFSFile(
									i5OS.geti5() , 
									ifsPath + "/"  );
								if (inst.exists())
									inst.delete();
								
		    					IFSFile hold = 
		    						new IFSFile( i5OS.geti5() ,ifsPath + "/" + "HOLD");
		    					hold.createNewFile();
								};
													
								
							// wait() releases this monitor so setWait(false) or stop() can take it
							// and notify. The while loop covers wakeups that occur while the hold
							// is still set.
							while (threadSuspended)		
								wait(); 
						}
					} catch (InterruptedException e) {
					}

					// 	 if u don't see the HOLD  continue running
					IFSFile hold = 
						new IFSFile( i5OS.geti5() ,ifsPath + "/" + "HOLD");
					// After waking from a hold, or whenever HOLD exists, it is swapped for a
					// RESUME marker to let the remote program continue.
					if (hold.exists())
					{
						hold.delete();
						IFSFile resume = 
							new IFSFile( i5OS.geti5() ,ifsPath + "/" + "RESUME");

						resume.createNewFile(); 
					}

					// chdir is only checked and logged here; it is not passed to the remote call.
					if (chdir != null) {
						debug(methodName, "running with new directory: " + chdir.getPath());
						if (!chdir.exists()) {
							error(methodName, chdir.getPath() + " does not exist!");
						}

						if (!chdir.isDirectory()) {
							error(methodName, chdir.getPath() + " is not a directory!");
						}
					};
					
					
					// initialize output Strings
					outStr = i5JavaCall.getStandardOutString();
					errStr =  i5JavaCall.getStandardErrorString();

					// Counts passes. Every fifth pass (5, 10, ...) copies perDone.txt to the
					// client if it exists, about every five seconds at the 1000 ms timeslice.
					timeToPoll++;
					
					if( (timeToPoll % 5) == 0 ){
					System.out.println(
						"SystemiCommand : putting the file to the client # "+ timeToPoll);
					
					if (i5OS.testIFSPathExists(
							ifsPath + "/" + COMM_FILE)) {
					IFSFile rmt = new IFSFile( i5OS.geti5() ,ifsPath + "/" + COMM_FILE);
					i5OS.moveIFS2Client(i5OS.geti5() ,  rmt, RMT_COMM_FILE, true );
					}
					}
					// Output the captured stdout and stderr.

					class CommandMonitor implements Runnable {
						// A buffer to store the output from the monitored stream.
						private StringBuffer output = new StringBuffer(BUFFER_SIZE);

						public CommandMonitor(InputStream is, String streamName) {
							this.is = is;
							this.streamName = streamName;
						}

						public void run() {
							try {
								InputStreamReader isr;
								if( ZGUtil.UNIX_OS400 ){
								isr = new InputStreamReader(is, "Cp850");
								}
								else{
								isr = new InputStreamReader(is);
								}
								BufferedReader br = new BufferedReader(isr, BUFFER_SIZE);
								String line;
								// The main read loop.

								while ((line = br.readLine()) != null) {
									output.append(line).append('\n');
									// Debug info.
									if (PARROT)
										debug(methodName, command + ":" + streamName + " [" + line + "]");
									//Look for EOMM 
									String subinstaller_end_progress = "Exiting with exit code";
									if( line.startsWith(subinstaller_end_progress)){ 
										System.out.println(line + " *** EOMM ");
									}
								}
							} catch (IOException e) {
								System.err.println(streamName + ": " + e.getClass().getName() + ": " + e.getMessage());
							} catch (Exception e) {
								System.err.println(streamName + ": " + e.getClass().getName() + ": " + e.getMessage());
							}
						}

						private InputStream is;
						private String streamName;
					} // End CommandMonitor

					// Each pass fetches the whole stdout string again and starts a new monitor.
					// commandStdout is replaced by that monitor's buffer, which the monitor thread
					// is still filling when it is printed.
					if (outStr != null) { // Process may have closed it already.
						allData = new byte[outStr.length()];
						debug(methodName, "starting stdout monitor...");
						byte[] bytes = outStr.getBytes();
					
						ByteArrayInputStream byteinputStream = new ByteArrayInputStream(bytes);
						CommandMonitor stdoutMonitor =	
							new CommandMonitor(byteinputStream, "stdout");
						stdoutMonitorThread = new Thread(stdoutMonitor);
						stdoutMonitorThread.start();
						commandStdout = stdoutMonitor.output;
						System.err.println(commandStdout);

					}

					if (errStr != null) { // Process may have closed it already.
						allData = new byte[errStr.length()];
						debug(methodName, "starting stderr monitor...");
						byte[] bytes = errStr.getBytes();
						ByteArrayInputStream byteinputStream = new ByteArrayInputStream(bytes);
									CommandMonitor stderrMonitor = new CommandMonitor(byteinputStream, "stderr");
						stderrMonitorThread = new Thread(stderrMonitor);
						stderrMonitorThread.start();
						commandStderr = stderrMonitor.output;
						System.err.println("e"+commandStderr);

					}
				} catch (Exception e) {
					// A message containing "not found" maps to S_NOT_FOUND, anything else to
					// S_FAILURE. The loop keeps polling in both cases.
					if ((e.getMessage() != null) && (e.getMessage().toLowerCase().indexOf("not found") > -1) && (e != null)) {
						error(methodName, e.getMessage());
						status = S_NOT_FOUND;
					} else {
						error("Exception occured while running command: " + methodName, e.getClass().getName() + ": " + e.getMessage());
						status = S_FAILURE;
					}
					statusMessage = e.getMessage();
				}
			} // end while
		}

	    /**
	     * Get the command that was run.
	     * @return The command that was run.
	     */
		public String getCommand() {
			return command;
		}
	
		/**
		 * Set the command to be run.
		 * @param command The command to be run.
		 */
		public void setCommand(String command) {
			this.command = command;
		}
		public String getClasspath()
		{
		return classpath;
		}
		public void setClasspath(String classpath)
		{
		this.classpath = classpath;
 
		}
	/**
	 * Get the arguments that were passed to the command.
	 * @return An array containing the arguments that were given to the command.
	 */
	public String[] getArguments() {
		return arguments;
	}
	
	/**
	 * Set the arguments that will be passed to the command.
	 * @param arguments An array containing the arguments for the command.
	 */
	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}
	
	/**
	 * Set the arguments that will be passed to the command.
	 * @param vector A Vector containing the arguments for the command.
	 */
	public void setArguments(Vector vector) {
		// Every element must be a String, or the cast throws ClassCastException.
		String[] array = new String[vector.size()];
		for (int x = 0; x < array.length; x++)
			array[x] = (String) vector.elementAt(x);
		setArguments(array);
	}

	/**
	 * Set the directory that the command will be run in.
	 * @param chdir The new working directory.
	 */
	public void setChdir(File chdir) {
		this.chdir = chdir;
	}
	
	/**
	 * Get the directory that the command will run in.
	 * @return The current working directory.
	 */
	public File getChdir() {
		return this.chdir;
	}

	/**
	 * Get the status of the capture output flag. While this flag is false,
	 * the polling thread keeps running.
	 * @return The capture output flag.
	 */
	public boolean isCaptureOutputEnabled() {
		return captureOutputEnabled;
	}
	
	/**
	 * Set the capture output flag. Setting it to true ends the polling thread.
	 * 
	 * @param captureOutputEnabled Enable or disable capture for this Command.
	 */
	public void setCaptureOutputEnabled(boolean captureOutputEnabled) {
		this.captureOutputEnabled = captureOutputEnabled;
	}

	/**
	 * Get the value of the wait flag.
	 * @return True if the Command is set to wait, otherwise false. 
	 */
	public boolean isWait() {
		return wait;
	}

	/**
	 * Set the value of the wait flag. While it is set, the polling thread is on hold.
	 * @param wait Enable or disable the wait flag.
	 */
	public synchronized void setWait( boolean wait ) {
    	// Also drives the poller. true makes its next pass write HOLD and block; false plus
    	// notify() releases it.
    	this.wait = wait;
	    threadSuspended = wait;

	    notify();
 	}
	/**
	 * Signal the polling thread to stop.
	 */
	public synchronized void stop() {
    	// threadEnded is never reset, so a stopped instance stays stopped.
    	threadEnded = true;
	    notify();
 	}

	/**
     * Get the Command object's stdout in the form of a StringBuffer.
     * @return The process' stdout
     */
	public StringBuffer getCommandStdout() {
		return this.commandStdout;
	}

	/**
	 * Get the Command object's stderr in the form of a StringBuffer.
	 * @return The process' stderr
	 */
	public StringBuffer getCommandStderr() {
		return this.commandStderr;
	}

	/** 
     * Get the status code returned by the process. If the process has not been started or has
     * not completed, then it will return null. 
     * 
     * @return The process' status code.
     */
	public Integer getExitCode() {
		String methodName = new String("Command.getExitCode()");
 		// exitValue() throws IllegalThreadStateException while the process runs; that is reported
 		// as S_RUNNING with a null code.
 		if(exitCode == null && process != null){
 			try {
				debug(methodName, "attempting to get the process' exit code");
				exitCode = new Integer(process.exitValue());
				status = S_COMPLETE;
			} catch (IllegalThreadStateException ex){
				error(methodName, "the process has not finished, can not return an exit code");
				status = S_RUNNING;
				exitCode = null;
			}
 		}
		return exitCode;
	}
	
	/**
	 * Get the process that is currently being run.
	 * @return The running process.
	 */
	public Process getProcess() {
		return process;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	public boolean isRunInTerminal() {
		return runInTerminal;
	}
	
	/**
	 * Enables running in a terminal if the current platform supports it.
	 * @param runInTerminal Enable or disable running in a terminal.
	 */
	public void setRunInTerminal(boolean runInTerminal) {
		// check for certain platforms
		if (PlatformFlags.MAC_OS_X || PlatformFlags.MAC_OS)
			this.runInTerminal = runInTerminal;
		else {
			this.runInTerminal = false;
			error("Command::setRunInTerminal()", "the current platform does not support Terminal");
		}
	}
	/**
	 * Sets all flags at once.
	 * Possible flags can be combined using the bitwise OR operator.
	 * @param flags
	 */
	public void setFlags(int flags) {
		// Overwrites all three flags at once; for example setFlags(WAIT) turns capture and
		// terminal off. Unlike setWait, it does not touch threadSuspended. A CAPTURE_OUTPUT bit
		// ends the polling loop.
		captureOutputEnabled = (flags & CAPTURE_OUTPUT) == CAPTURE_OUTPUT;
		wait = (flags & WAIT) == WAIT;
		runInTerminal = (flags & RUN_IN_XTERM) == RUN_IN_XTERM;
	}
	
	/**
	 * Get all flags encoded into an int.
	 * @return The int containing all of the flags.
	 */
	public int getFlags() {
		int flags = 0;
		if (captureOutputEnabled) flags |= CAPTURE_OUTPUT;
		if (wait) flags |= WAIT;
		if (runInTerminal) flags |= RUN_IN_XTERM;
		return flags;
	}

	public void debug(String method, String message) {
		DebugLog.debug(method + ": " + message);
	}
	
	public void error(String method, String message) {
		DebugLog.error(method + ": " + message);
	}
	
	public void error(String method, String message, Exception e) {
		DebugLog.error(method + ": " + message);
		ByteArrayOutputStream stack = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(stack));
		DebugLog.error(stack.toString());
	}
	
	public void printOutput(String message) {
		// Both streams are locked so the three sections print as one block; the lock order is
		// System.err, then System.out.
		synchronized(System.err) {
			synchronized(System.out) {
				System.out.println("--- " + message + " STDOUT ---");
				System.out.print(getCommandStdout());
				System.out.println("--- " + message + " STDERR ---");
				System.out.print(getCommandStderr());
				System.out.println("--- " + message + " END ---");
			}
		}
	}
	/**
	 * removes a temp. directory from IFS on the Power i
	 */
	public boolean removeIFSTmpDir(String ifsPath) throws Exception {
		

		// Needs i5OS to be set up already, which setParametersAndExec does; otherwise i5OS is
		// null.
		return new IFSFile(i5OS.geti5(), ifsPath ).delete(); 
	}

}
