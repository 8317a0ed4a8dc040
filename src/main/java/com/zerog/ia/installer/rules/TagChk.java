/*
 * Filters install pieces by tags: the rule passes when its container carries at least one allowed
 * tag, and passes outright when the allowed list is empty or null or the container's tag
 * collection is empty or null. At run time the tag test always applies. In the designer it applies
 * only when build-time tag filtering is enabled and the container is a TagPayloadOptimizable piece
 * whose payload can be optimized by tags; otherwise the rule passes.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.Tag;
import com.zerog.ia.installer.TagPayloadOptimizable;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.MirebexBuildOptions;

public class TagChk extends Rule
{
    /**
     * Elements must be Tag objects, since checkSelf casts each one.
     */
    private Vector tagsToAllow = new Vector();

    static
    {
        ClassInfoManager.register(TagChk.class,
            IAResourceBundle.getValue("Designer.Rule.TagChk.visualName"), null);
    }

    public TagChk(){}
    
    /**
     * @param tags
     */
    public TagChk(Vector tags)
    {
        // Keeps the caller's Vector itself, so later changes to it change this rule's allowed
        // tags.
        tagsToAllow = tags;
    }
    
    
    /**
     * @return String[]
     */
    public static String[] getSerializableProperties()
    {
        // only tags, rule ID and expression ID serialize
        return new String[] {"tagsToAllow", "ruleId", "expressionID"};
    }
    
    public static boolean isCompatibleWith(InstallPiece ip)
    {
        return true;
    }
    
    public boolean isDesignTime()
    {
        return Beans.isDesignTime();
    }

    @Override
    public boolean checkSelf(Hashtable hashtable)
    {
        // if tagsToAllow contains tags that match InstallPiece, then
        // we are cool to install
        if (tagsToAllow == null || tagsToAllow.size() == 0)
        {
            return true;
        }
        InstallPiece piece = getContainer();        
        
        // An untagged container passes whatever tags are allowed.
        if( piece != null && piece.getTags() != null && piece.getTags().isEmpty())
            return true;
        
        if( piece != null && piece.getTags() == null)
            return true;
        
        // At run time the container must be set once tags are allowed, since the loop calls it
        // directly; the first allowed tag present in the container makes the rule pass.
        if (!isDesignTime())
        {
            for (Enumeration e = tagsToAllow.elements(); e.hasMoreElements();)
            {
                if (piece.isThisTagPresentInInstallPiece((Tag)e.nextElement()))
                {
                    return true;
                }
            }
            return false;
        }

        // the following deals with enabling tag filtering of InstallPieces

        // only filter by tags when tag filtering is enabled
        if ( isDesignTime() && MirebexBuildOptions.tagFilteringEnabled)
        {
            // A null container, or one that is not TagPayloadOptimizable, passes in the designer.
            if (piece instanceof TagPayloadOptimizable)
            {
                // Only pieces that report their payload as optimizable by tags are filtered during
                // the build, using the same any-tag test as at run time.
                boolean isPayloadOptimizableDuringBuildUsingTags = piece.isThePayloadOptimizableDuringBuildUsingTags();
                {
                    if (isPayloadOptimizableDuringBuildUsingTags)
                    {
                        for (Enumeration e = tagsToAllow.elements(); e.hasMoreElements();)
                        {

                            if (piece.isThisTagPresentInInstallPiece(
                                (Tag)e.nextElement()))
                            {
                                return true;
                            }
                        }
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }
    
    public static boolean canBeDisplayed()
    {
        // lets never be able to be seen in Designer        
        return false;
    }

    @Override
    public boolean hasInstallPermissions()
    {
        return (true);
    }
    
    /**
     * @return Vector
     */
    public Vector getTagsToAllow()
    {
        return tagsToAllow;
    }

    /**
     * @param allowedTags
     */
    public void setTagsToAllow(Vector allowedTags)
    {
        tagsToAllow = allowedTags;
    }
    
    @Override
    public String getGenericDisplayString()
    {
        return "TC";
    }
    
}
