/*
 * Static helpers for comparing registry entries. Version numbers become dotted strings, and
 * strings are compared with a choice of null handling. Products are judged the same by UUID,
 * version and location; features are judged by their names up the parent chain and then by their
 * products. Instances hold no state.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;

// Referenced classes of package unnamed:
//            VersionInfo, ProductDescriptor, BufferUtil

public class RegistryUtil
{

    public RegistryUtil()
    {
    }

    public static String versionToString(VersionInfo version)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(version.getVersionMajor());
        stringbuffer.append('.');
        stringbuffer.append(version.getVersionMinor());
        stringbuffer.append('.');
        stringbuffer.append(version.getVersionRevision());
        stringbuffer.append('.');
        stringbuffer.append(version.getVersionSubRevision());
        return stringbuffer.toString();
    }

    public static boolean isSameProduct(RegistryProductDescriptor product, RegistryProductDescriptor otherProduct)
    {
        // Two products match when both are non-null and their UUID text, version and installation
        // path are equal under stringsEqual; the name is not compared.
        if(product == null || otherProduct == null)
        {
            return false;
        } else
        {
            if(product == otherProduct)
                return true;
            if(!stringsEqual(product.getUuid().toString(), otherProduct.getUuid().toString()))
                return false;
            if(!stringsEqual(product.getVersion(), otherProduct.getVersion()))
                return false;
            if(!stringsEqual(product.getInstallationPath(), otherProduct.getInstallationPath()))
                return false;
            else
                return true;
        }
    }

    public static boolean stringsEqual(String s, String s1)
    {
        return stringsMatch(s, s1, false);
    }

    /**
     * With flag true, null and "" count as equal: (null, "") and (null, null) give true, while
     * (null, "a") gives false. With flag false only null equals null, so (null, "") gives false.
     * In both modes, two non-null strings are compared with equals.
     */
    public static boolean stringsMatch(String s, String s1, boolean flag)
    {
        if(flag)
        {
            if(s == null || s1 == null)
            {
                if(!"".equals(s) && s != null || !"".equals(s1) && s1 != null)
                    return false;
            } else
            if(!s.equals(s1))
                return false;
        } else
        {
            if(s != null && s1 == null || s == null && s1 != null)
                return false;
            if(s != null && s1 != null && !s.equals(s1))
                return false;
        }
        return true;
    }

    public static int hashBuffer(StringBuffer stringbuffer)
    {
        return BufferUtil.hashBuffer(stringbuffer);
    }

    public static boolean isSameDescriptor(FeatureDescriptor feature, FeatureDescriptor otherFeature)
    {
        // Short names are compared when both features have one; otherwise the full names are
        // compared.
        if(feature.getShortName() != null && otherFeature.getShortName() != null)
        {
            if(!feature.getShortName().equals(otherFeature.getShortName()))
                return false;
        } else
        if(!feature.getName().equals(otherFeature.getName()))
            return false;
        Descriptor descriptor = feature.getParentDescriptor();
        Descriptor descriptor1 = otherFeature.getParentDescriptor();
        // Walks both parent chains one step at a time and requires equal names at each step, until
        // either side reaches a ProductDescriptor or null.
        for(; !(descriptor instanceof ProductDescriptor) && !(descriptor1 instanceof ProductDescriptor) && descriptor != null && descriptor1 != null; descriptor1 = descriptor1.getParentDescriptor())
        {
            if(!descriptor.getName().equals(descriptor1.getName()))
                return false;
            descriptor = descriptor.getParentDescriptor();
        }

        // If only one side reached a product, the features sit under different trees and are not
        // the same.
        if(!(descriptor instanceof ProductDescriptor) && (descriptor1 instanceof ProductDescriptor))
            return false;
        if((descriptor instanceof ProductDescriptor) && !(descriptor1 instanceof ProductDescriptor))
            return false;
        else
            return isSameProduct((ProductDescriptor)descriptor, (ProductDescriptor)descriptor1);
    }
    /**
     * the version of a component as the registry records it ("major.minor.revision.subrevision")
     */
    public static String getComponentVersion(VersionInfo component)
    {
        return versionToString(component);
    }

    /**
     * the version of a product as the registry records it ("major.minor.revision.subrevision")
     */
    public static String getProductVersion(RegistrableProduct product)
    {
        return versionToString(product);
    }
}
