/*
 * Maps a server key to a new ArchiveDeployer, creating a fresh object on each call.
 */
package unnamed;

public class ArchiveDeployerFactory  {

	/**
	 * Matching is exact and case-sensitive, so "Tomcat" or any unknown key returns null and
	 * callers must check for it. A null key throws from equals.
	 */
	public static ArchiveDeployer createDeployer(String targetServer) {
		ArchiveDeployer result = null;
		if (targetServer.equals("geronimo")) {
			result = new GeronimoDeployer();
		} else if (targetServer.equals("websphere")) {
			result = new WebSphereDeployer();
		} else if (targetServer.equals("jboss")) {
			result = new JBossDeployer();
		} else if (targetServer.equals("weblogic")) {
			result = new WebLogicDeployer();
		} else if (targetServer.equals("tomcat")) {
			result = new TomcatDeployer();
		} else if (targetServer.equals("sun")) {
			result = new SunDeployer();
		} else if (targetServer.equals("resin")) {
			result = new ResinDeployer();
		}
		return result;
	}

}
