/*
 * Finds the installer's VM component and registers it as a resource. The lookup first scans the
 * installer's own component list. If no VMComponent is there, it searches the bundles under each
 * install set, descending into nested bundles. isVmInstallAllowed uses the result to decide
 * whether the VM may be installed. registerVm sets the component's registration path, sets its key
 * resource's uninstallable flag from the installer's uninstall-JRE setting, and hands the resource
 * to ResourceRegistrar.
 */
package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.VMComponent;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

public class VmComponentRegistrar {

	/**
	 * Shared by all callers; getInstance keeps the Installer from the first call and ignores the
	 * argument on later calls.
	 */
	private static VmComponentRegistrar INSTANCE;
	private Installer installer = null; 

	
	public static VmComponentRegistrar getInstance(Installer inst){
		if (INSTANCE == null){
			INSTANCE = new VmComponentRegistrar(inst);
		}
		return INSTANCE;
	}
	
	private VmComponentRegistrar(Installer inst){
		installer = inst;
	}
	
	//returns true if the VM component has install parents and its install rules pass.
	public boolean isVmInstallAllowed(){
		VMComponent vmComponent = findVmComponent();
		if (vmComponent == null){
			vmComponent = findVmComponentInBundles(); 
			if (vmComponent == null){
				return false;
			}
		}
		Vector instList = vmComponent.getInstallParentsVector();
		if (instList == null || instList.size() == 0){
			return false;
		} else {
			return vmComponent.evalInstallRules(null);
		}
	}
	
	//looks for the VM component among the components of the install sets' bundles.
	private VMComponent findVmComponentInBundles() {
		Enumeration instChildren = installer.getInstallChildren();
		Vector allSetsVec = new Vector();
		Vector allBundlesVec = new Vector();
		
		//look for the InstallSet so we can look for its
		//bundle children so we can look for its components
		if (instChildren == null){
			return null;
		}
		while (instChildren.hasMoreElements()){
			Object ic = instChildren.nextElement();
			if (ic instanceof InstallSet){
				
				allSetsVec.add((InstallSet)ic);
				
				// Only the direct InstallBundle children of each install set are gathered here;
				// nested bundles are reached later through collectComponents.
				Enumeration bundleChildren = ((InstallSet)ic).getInstallChildren();
				if (bundleChildren != null){
					while (bundleChildren.hasMoreElements()){
						Object bc = bundleChildren.nextElement();
						//finally look for the bundles we need
						if (bc instanceof InstallBundle){
							allBundlesVec.add((InstallBundle)bc);
						}
					}
				}
			}
		}
		
		
		if (allBundlesVec.isEmpty()){
			return null;
		}
		
		//now we can look for all the components inside those bundles
		Enumeration elements = allBundlesVec.elements();
		// A HashSet keeps a component that is reachable through several bundles only once. Its
		// iteration order is unspecified, so when there is more than one VMComponent, any one of
		// them may be returned.
		HashSet aggregateCompList = new HashSet();
		while (elements.hasMoreElements()){
			Object el = elements.nextElement();
			if (el instanceof InstallBundle){
				aggregateCompList = collectComponents(aggregateCompList, (InstallBundle)el);
			}
		}
		for (Object componentElem : aggregateCompList){
			if (componentElem instanceof InstallComponent){
				if (componentElem instanceof VMComponent){
					return (VMComponent)componentElem;
				} 
			}
			
		}
		
		return null;
	}
	
	private HashSet collectComponents(HashSet alreadyFoundComponents, InstallBundle ib){
		if (ib == null){
			return alreadyFoundComponents;
		}
		Enumeration ibEnumObject = ib.getInstallChildren();
		while (ibEnumObject.hasMoreElements()){
			Object elem = ibEnumObject.nextElement();
			if (elem instanceof InstallBundle){
				// The same set is passed down and returned, so components of bundles nested at any
				// depth end up in one set.
				alreadyFoundComponents =  collectComponents(alreadyFoundComponents, (InstallBundle)elem);
			} else if (elem instanceof InstallComponent){
				alreadyFoundComponents.add((InstallComponent)elem);
			}
		}
		return alreadyFoundComponents;
	}
	
	private VMComponent findVmComponent(){
		Enumeration components = installer.getInstallComponents();
		while (components.hasMoreElements()){
			// Every element of getInstallComponents must be an InstallComponent, because the cast
			// comes before the type test.
			InstallComponent ic = (InstallComponent) components.nextElement();
			if (ic instanceof VMComponent){
				return (VMComponent) ic;
			} 
		}
		return null;
	}
	
	public void registerVm(String regPath){
		VMComponent vmc = findVmComponent();
		if (vmc == null){
			vmc = findVmComponentInBundles();
		}
		if (vmc == null){
			System.err.println("VM COMPONENT WAS NULL, WILL NOT BE REGISTERED");
			return;
		}
		vmc.setRegistrationPath(regPath);
		// The key resource must be a PostProcessedDirResource. Its uninstallable flag is set
		// before registration, so the registrar receives the installer's choice.
		PostProcessedDirResource keyResource = (PostProcessedDirResource) vmc.getKeyResource();
		keyResource.setUninstallable(installer.getUninstallJRE());
		
		ResourceRegistrar.getInstance().registerResource(keyResource);
	}
	
	
}
