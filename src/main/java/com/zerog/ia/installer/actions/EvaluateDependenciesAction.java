/*
 * Runs a dependency check as an install action: it loads the registries through RegistryFacade,
 * then calls the DependencyChecker for the current installer. The static block registers the class
 * with ClassInfoManager under its localized name and an icon. One feature flag decides whether the
 * action may be displayed, placed before file transfer, or granted install permissions.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.DependencyChecker;
import unnamed.FeatureFlags;
import unnamed.RegistryFacade;

/*Handles dependency checking during install.
*/

public class EvaluateDependenciesAction extends GeneralAction{

 
  public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.EvaluateDependenciesAction.visualName");


  static{
    // Register in ClassInfoManager
    ClassInfoManager.register(EvaluateDependenciesAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/EvaluateDependencies.png");

  }

  public EvaluateDependenciesAction(){
  }

  public String getVisualNameSelf(){
    return DESCRIPTION;
  }


  public String[] getExternalizedProperties(){
    return null;
  }

  public IAStatus installSelf() throws Exception{
    // This status is returned unchanged, so an exception from loading or checking escapes
    // installSelf rather than being recorded in it.
    IAStatus status = new IAStatus(this, 95);

    System.err.println("EVAL BEGINNING");
    RegistryFacade.getInstance().loadRegistries(installer,true);

    DependencyChecker.getInstance(installer).checkDependencies();


    return status;
  }


  public static boolean canBePostAction(){
    return false;
  }


  public static boolean canBePreAction(){
    // The same flag also controls canBeDisplayed and hasInstallPermissions, so setting it enables
    // all three at once.
    return FeatureFlags.hasFlags(FeatureFlags.flagBit50);
  }

  public static boolean canBeDisplayed(){
    return FeatureFlags.hasFlags(FeatureFlags.flagBit50);
  }



  /**
     Method that determines whether or not this InstallPiece has install permissions.

     @return true if this InstallPiece has install permissions, false otherwise.
  */
  public boolean hasInstallPermissions(){
    return FeatureFlags.hasFlags(FeatureFlags.flagBit50);
  }

  /**
   * The only serialized property; nothing else in the class reads it.
   */
  private String dummy;

  public static String[] getSerializableProperties(){
    return new String[]{"dummy"};
  }

  public void setDummy(String s){
    dummy = s;
  }

  public String getDummy(){
    return dummy;
  }



  public static boolean canBePreUninstallAction(){
    return false;
  }

  public static boolean canBePostUninstallAction(){
    return false;
  }

  /**
   * Allowed in the uninstall sequence, though not before or after it.
   */
  public static boolean canBeUninstallAction(){
    return true;
  }

}
