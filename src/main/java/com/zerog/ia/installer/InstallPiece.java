package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.ActionContainer;
import com.zerog.ia.installer.actions.ActionContainerParentOrganizer;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.dim.DIMReference;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.rules.RunningModeChk;
import com.zerog.ia.installer.rules.TagChk;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.rules.operators.RuleOperationException;
import com.zerog.ia.installer.rules.operators.RuleValidationException;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.Help;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.ia.script.NameManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JOptionPane;

import unnamed.BuildErrorReporter;
import unnamed.DebugLog;
import unnamed.DuringEvent;
import unnamed.FeatureFlags;
import unnamed.MirebexGraphicsUtil;
import unnamed.InstallEvent;
import unnamed.InstallListener;
import unnamed.InstallListenerMulticaster;
import unnamed.ZipResourceLoader;
import unnamed.ListenerHost;
import unnamed.StartEvent;
import unnamed.TargetEvent;
import unnamed.TargetListener;

/**
 * Subclasses must supply getVisualNameSelf and may override the no-op hooks such as
 * updatePieceSelf, getSizeSelf, detachSelf and zipCustomCodeSelf, which the public recursive
 * methods of this class call on each node before walking its children.
 */
public abstract class InstallPiece extends AbstractScriptObject implements HierarchicalScriptObject, ListenerHost, Serializable, TagPayloadOptimizable, VariableSearchable {
    /**
     * Expansion state of the piece's node in the designer tree; starts true, is not transient so
     * it survives serialization, and clone(target) copies it.
     */
    private boolean nodeExpanded;
    public String description;

    /**
     * Transient, so default serialization never writes it and a deserialized piece starts with
     * null here; setVisualParent and addVisualChild keep it in step with the parent's
     * visualChildren.
     */
    public transient InstallPiece visualParent;

    /**
     * Non-null from construction, and several methods (addInstallParent, isInstallParentPresent,
     * getNumberInstallParents) use it without a null check. Being transient, it is null after
     * deserialization until declone assigns a new Vector, which getCopy does through copyStateFrom
     * before any link is made.
     */
    public transient Vector installParents;

    /**
     * Null until the first addRule, and getRules then returns null; removeAllRules sets an empty
     * Vector instead, so callers such as hasContent treat a null and an empty list alike.
     */
    private Vector rules;
    public boolean logically_AND_Rules;
    /**
     * Null until the first child is added. Transient because writeObject and readObject write and
     * read the children by hand, each with the reference IDs of its install parents.
     */
    public transient Vector visualChildren;

    /**
     * Mirror of installParents on the parent side: when piece A lists B here, B lists A in
     * installParents. Null until the first addInstallChild.
     */
    public transient Vector installChildren;

    /**
     * Created on the first addTargetListener; may hold the same listener more than once because
     * addTargetListener does not check for duplicates.
     */
    public transient Vector targetListeners;
    /**
     * Head of the multicaster chain that addListener and removeListener rebuild; null while no
     * install listener is registered, which processEvent checks before dispatching.
     */
    public transient InstallListener listeners;
    /**
     * Cached installer; getInstaller fills it lazily from the visual parent, and addVisualChild
     * pushes the parent's installer onto each new child.
     */
    public transient Installer installer;

    /**
     * Static and shared by every piece; findCustomActions replaces it with a one-element Vector
     * each time it finds a CustomAction child, and leaves the old value when it finds none.
     */
    public static Vector installCustomAction;
    public static VariableFacade variableFacade;
    public static ZGPathManager pathManager;
    /**
     * Type codes for getReportDescriptor; the base class answers only 1 and 2 and returns a
     * placeholder message for 0 or any other value.
     */
    public static final int DESCRIPTION_TREE = 0;
    public static final int DESCRIPTION_SHORT = 1;
    public static final int DESCRIPTION_LONG = 2;
    /**
     * Project the piece came from; isInMergeModule compares it against the installer's default
     * project.
     */
    private Project project;
    public long FEATURE_SET;
    /**
     * Guards for getSize and getEstimatedTimeToInstall so that each piece counts once per pass;
     * resetSizeRead and resetEstimatedInstallTimeRead must clear them down the install children
     * before a new pass.
     */
    public transient boolean installedAlready;
    public transient boolean sizeReadAlready;
    public transient boolean installTimeReadAlready;
    /**
     * Install parents kept apart from installParents while the piece is detached, copied or just
     * deserialized; filled by getCopy, detachFromTrees and readVisualChildren, and turned back
     * into real links by restoreSpecialPropertiesForCopy.
     */
    public transient Vector inCopyInstallParents;
    public Vector tagsInInstallPiece;
    /**
     * Both rollback flags default to true in the constructor and are plain stored settings within
     * this class.
     */
    private boolean rollbackEnabledCancel;
    private boolean rollbackEnabledError;
    private boolean belongsToUninstallPhase;
    /**
     * Defaults to the empty string; clone(target) and the rule-expression helpers treat null or
     * blank text as having no expression.
     */
    private String ruleExpression;

    static {
        // Registers a description and icon path for the base class with ClassInfoManager, which
        // getClassIcon and getClassDescription later look up by runtime class; the two facades are
        // fetched once for the whole class.
        ClassInfoManager.register(InstallPiece.class, "InstallPiece base class, shouldn't be instantiated",
                "com/zerog/ia/designer/images/actionIcon.png");
        variableFacade = VariableFacade.getInstance();
        pathManager = ZGPathManager.getInstance();
    }

    /**
     * Returns a new six-element array on each call, so a caller may change its copy without
     * affecting other callers; both methods list the same property names.
     */
    public static String[] getSerializableProperties() {

        return new String[] { "project", "tagsInInstallPiece", "rollbackEnabledCancel", "rollbackEnabledError",
                "belongsToUninstallPhase", "ruleExpression" };
    }

    public static String[] getInstallPieceSpecificSerializableProperties() {

        return new String[] { "project", "tagsInInstallPiece", "rollbackEnabledCancel", "rollbackEnabledError",
                "belongsToUninstallPhase", "ruleExpression" };
    }

    /**
     * Pre-order walk: the piece's own hook runs first, then each non-null visual child repeats the
     * whole walk for its subtree.
     */
    public void updatePiece() {
        updatePieceSelf();

        Enumeration visualChildrenEnumeration = getVisualChildren();
        if (visualChildrenEnumeration != null)
            while (visualChildrenEnumeration.hasMoreElements()) {
                InstallPiece nextElement = (InstallPiece) visualChildrenEnumeration.nextElement();
                if (nextElement != null)
                    nextElement.updatePiece();
            }
    }

    public void updatePieceSelf() {
    }

    /**
     * setDefaultLocaleStrings is called last, after every field here is set; an override in a
     * subclass runs before that subclass's own field initializers, so it can rely only on fields
     * assigned here.
     */
    public InstallPiece() {
        description = null;
        nodeExpanded = true;
        FEATURE_SET = FeatureFlags.flagBit21;
        installChildren = null;
        installedAlready = false;
        rollbackEnabledCancel = true;
        rollbackEnabledError = true;
        visualChildren = null;
        visualParent = null;
        ruleExpression = "";
        this.installer = null;
        logically_AND_Rules = true;
        // Created here so that the install-parent methods, which use the vector without null
        // checks, can be called on any new piece.
        installParents = new Vector(1);
        setDefaultLocaleStrings();
    }

    public void setDefaultLocaleStrings() {
    }

    public boolean isInClasspath() {
        return false;
    }

    public boolean isInInvalidState() {
        return false;
    }

    /**
     * Builds the designer tree icon list: the class icon first, then badges in a fixed order
     * (rules, classpath, merge module, invalid), each appended only when its condition holds.
     * Badge images are loaded once into static fields and shared by all pieces.
     */
    public Vector getInstanceIcons() {
        Vector vector = new Vector();
        boolean hasNonTagRules = false;
        Enumeration rulesEnumeration = getRules();
        boolean inClasspath = isInClasspath();
        // Any rule that is not a TagChk marks the piece as having real rules; a piece with only
        // tag rules gets no rules badge.
        if (rulesEnumeration != null) {
            for (; rulesEnumeration.hasMoreElements();)
                if (!((Rule) rulesEnumeration.nextElement() instanceof TagChk))
                    hasNonTagRules = true;

        } else {
            hasNonTagRules = false;
        }
        boolean inMergeModule = isInMergeModule();
        boolean inInvalidState = isInInvalidState();
        boolean tagsDiffer = doesTagAssociationOfPieceDifferFromItsParents();
        boolean rulesExpressionValid = true;
        // A RuleValidationException is treated the same as a false result, so a malformed rule
        // expression shows the invalid badge instead of failing the icon build.
        try {
            rulesExpressionValid = RuleEvaluationUtility.validateRulesExpression(this, true);
        } catch (RuleValidationException rulevalidationexception) {
            rulesExpressionValid = false;
        }
        Image image = getMyDesignerTreeIcon();
        vector.addElement(image);
        if (hasNonTagRules) {
            if (rBadgeImage == null)
                rBadgeImage = MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/rBadge.png");
            vector.addElement(rBadgeImage);
        }
        if (inClasspath) {
            if (cpBadgeImage == null)
                cpBadgeImage = MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/cpBadge.png");
            vector.addElement(cpBadgeImage);
        }
        if (inMergeModule) {
            if (mBadgeImage == null)
                mBadgeImage = MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/mBadge.png");
            vector.addElement(mBadgeImage);
        }
        // One badge covers three conditions: invalid state, tags that differ from the parents, or
        // an invalid rule expression; any one of them is enough.
        if (inInvalidState || tagsDiffer || !rulesExpressionValid) {
            if (iBadgeImage == null)
                iBadgeImage = MirebexGraphicsUtil.loadImage("com/zerog/ia/designer/images/iBadge.png");
            vector.addElement(iBadgeImage);
        }
        return vector;
    }

    /**
     * True only when a project is set and it is neither a DynamicMergeModule nor the installer's
     * default project; a piece with no project is never reported as in a merge module.
     */
    public boolean isInMergeModule() {
        if (getProject() != null) {
            if ((getProject() instanceof DynamicMergeModule) || getProject() == getInstaller().getDefaultProject()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public Image getMyDesignerTreeIcon() {
        return getClassIcon(this);
    }

    /**
     * All three icon lookups key on the runtime class, so a subclass gets the icon it registered
     * for itself, not the base class icon.
     */
    public static Image getClassIcon(InstallPiece installpiece) {
        Image image = ClassInfoManager.getClassImage(installpiece.getClass());
        return image;
    }

    public static Image getClassIcon(Class pieceClass) {
        Image image = ClassInfoManager.getClassImage(pieceClass);
        return image;
    }

    public Image getClassIcon() {
        Image image = ClassInfoManager.getClassImage(getClass());
        return image;
    }

    /**
     * A null piece yields the empty string instead of a lookup.
     */
    public static String getClassDescription(InstallPiece installpiece) {
        if (installpiece != null) {
            String description = ClassInfoManager.getClassDescription(installpiece.getClass());
            return description;
        }
        return "";
    }

    /**
     * State 0 resets the reference IDs of the rules, any other state releases them.
     */
    @Override
    public void setLifecycleState(int state) {
        // Exactly one nextElement call is made per loop pass in either branch, so each rule gets
        // exactly one reset or release call.
        Enumeration rulesenu = getRules();
        if (rulesenu != null) {
            while (rulesenu.hasMoreElements()) {
                if (state == 0)
                    ((Rule) rulesenu.nextElement()).resetReferenceID();
                else
                    ((Rule) rulesenu.nextElement()).releaseReferenceID();
            }
        }
    }

    public static String getClassDescription(Class pieceClass) {
        return ClassInfoManager.getClassDescription(pieceClass);
    }

    public String getClassDescription() {
        return ClassInfoManager.getClassDescription(getClass());
    }

    /**
     * Default fields are written first and the hand-written visual tree follows; readObject must
     * read in the same order or the stream falls out of step.
     */
    private void writeObject(ObjectOutputStream objectoutputstream) throws IOException {
        objectoutputstream.defaultWriteObject();
        writeVisualChildren(this, objectoutputstream);
    }

    /**
     * Writes the visual children recursively, each followed by the reference IDs of its install parents.
     */
    private void writeVisualChildren(InstallPiece installpiece, ObjectOutputStream objectoutputstream)
            throws IOException {
        // Stream layout: an Integer child count, then for each child the child object, a Vector of
        // its install parents' reference IDs, and a Boolean saying whether a nested block for that
        // child's own children follows. A null children list is written as a count of 0.
        if (installpiece.visualChildren != null) {
            int childCount = installpiece.visualChildren.size();
            objectoutputstream.writeObject(new Integer(childCount));
            for (int j = 0; j < childCount; j++) {
                Vector parentIds = new Vector();
                InstallPiece child = (InstallPiece) installpiece.visualChildren.elementAt(j);
                objectoutputstream.writeObject(child);
                Enumeration parents = child.getInstallParents();
                // A child with no live install parents (detached or itself a pending copy) falls
                // back to its pending inCopyInstallParents, so those links still travel with it.
                // Parents are written as reference IDs, not objects, so this step does not write
                // the parent objects themselves.
                if (parents == null || !parents.hasMoreElements()) {
                    if (child.inCopyInstallParents != null) {
                        int copyCount = child.inCopyInstallParents.size();
                        for (int k = 0; k < copyCount; k++)
                            parentIds.addElement(((InstallPiece) child.inCopyInstallParents.elementAt(k))
                                    .getReferenceID());

                    }
                } else
                    for (; parents.hasMoreElements();)
                        parentIds.addElement(((InstallPiece) parents.nextElement()).getReferenceID());

                objectoutputstream.writeObject(parentIds);
                if (child.visualChildren != null) {
                    // The Boolean mirrors null versus non-null; a non-null but empty children list
                    // writes true followed by a count of 0.
                    objectoutputstream.writeObject(new Boolean(true));
                    writeVisualChildren(child, objectoutputstream);
                } else {
                    objectoutputstream.writeObject(new Boolean(false));
                }
            }

        } else {
            objectoutputstream.writeObject(new Integer(0));
        }
        objectoutputstream.flush();
    }

    /**
     * Restores the default fields, then rebuilds visualChildren from the hand-written blocks
     * written by writeVisualChildren.
     */
    private void readObject(ObjectInputStream objectinputstream) throws IOException, ClassNotFoundException {
        objectinputstream.defaultReadObject();
        readVisualChildren(this, objectinputstream);
    }

    private void readVisualChildren(InstallPiece installpiece, ObjectInputStream objectinputstream)
            throws IOException, ClassNotFoundException {
        // Always assigns a new Vector, so a deserialized piece has a non-null visualChildren even
        // if the original had null.
        installpiece.visualChildren = new Vector();
        int childCount = ((Integer) objectinputstream.readObject()).intValue();
        for (int j = 0; j < childCount; j++) {
            InstallPiece child = (InstallPiece) objectinputstream.readObject();
            Vector parentIds = (Vector) objectinputstream.readObject();
            int idCount = parentIds.size();
            if (idCount > 0) {
                child.inCopyInstallParents = new Vector();
                for (int l = 0; l < idCount; l++) {
                    // Each ID is resolved through NameManager; IDs with no registered object are
                    // dropped without error. The resolved parents go into the child's
                    // inCopyInstallParents, not installParents, and wait there for
                    // restoreSpecialPropertiesForCopy.
                    Object parent = NameManager.getInstance().getObjectByID((String) parentIds.elementAt(l));
                    if (parent != null)
                        child.inCopyInstallParents.addElement(parent);
                }

            }
            Boolean hasChildren = (Boolean) objectinputstream.readObject();
            if (hasChildren.booleanValue())
                readVisualChildren(child, objectinputstream);
            // The child is appended only after its own nested block has been read, so the order of
            // children matches the order in which they were written.
            installpiece.visualChildren.addElement(child);
        }
    }

    /**
     * Deep copy by writing this piece to an in-memory stream and reading it back, so the copy gets
     * new objects for everything serialized, while transient fields start at their defaults.
     * Parents resolved by ID during the read are the existing live objects, not copies. On any
     * exception the error is printed and null is returned.
     */
    public InstallPiece getDeepClone() {
        Object copy = null;
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            ObjectOutputStream objectoutputstream = new ObjectOutputStream(bytearrayoutputstream);
            objectoutputstream.writeObject(this);
            byte bytes[] = bytearrayoutputstream.toByteArray();
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectinputstream = new ObjectInputStream(bytearrayinputstream);
            copy = objectinputstream.readObject();
            objectoutputstream.close();
            objectinputstream.close();
        } catch (Exception exception) {
            System.err.println("Unable to deeply clone: " + this);
            exception.printStackTrace();
        }
        return (InstallPiece) copy;
    }

    /**
     * Returns null for a piece that is not copyable. Order matters: the deep clone first, then
     * copyStateFrom (which through declone gives the copy a fresh installParents, the original's
     * installer and a reset reference ID), then the visual parent is cleared so the caller can
     * place the copy.
     */
    public InstallPiece getCopy() {
        if (!isCopyable())
            return null;
        InstallPiece copy = getDeepClone();
        copy.copyStateFrom(this);
        copy.setVisualParent(null);
        Enumeration enumeration = getInstallParents();
        // The original's install parents are recorded in the copy's pending list rather than
        // linked, so the copy joins the install graph only when restoreSpecialPropertiesForCopy is
        // called on it.
        if (enumeration != null && enumeration.hasMoreElements()) {
            copy.inCopyInstallParents = new Vector();
            while (enumeration.hasMoreElements()) {
                InstallPiece parent = (InstallPiece) enumeration.nextElement();
                copy.removeInstallParent(parent);
                copy.inCopyInstallParents.addElement(parent);
            }
        } else if (inCopyInstallParents != null) {
            copy.inCopyInstallParents = new Vector();
            int i = inCopyInstallParents.size();
            for (int j = 0; j < i; j++)
                copy.inCopyInstallParents.addElement(inCopyInstallParents.elementAt(j));

        }
        return copy;
    }

    /**
     * Turns the pending parents into real links through addInstallParent and then clears the list,
     * so a second call does nothing. An ActionContainer with more than one pending parent returns
     * early and keeps its pending list unchanged.
     */
    public void restoreSpecialPropertiesForCopy() {
        if (inCopyInstallParents != null) {
            int i = inCopyInstallParents.size();
            if ((this instanceof ActionContainer) && i > 1) {
                return;
            }
            for (int j = 0; j < i; j++)
                addInstallParent((InstallPiece) inCopyInstallParents.elementAt(j));

        }
        inCopyInstallParents = null;
    }

    /**
     * Indirection used by copyStateFrom, so a subclass can change which children the copy walk
     * pairs up.
     */
    public Enumeration getVisualChildrenEnumeration() {
        return getVisualChildren();
    }

    /**
     * Walks the copy and the original in parallel, pairing children by position and stopping when
     * either list runs out. Copyable children are given this piece as parent and processed
     * recursively; children that are not copyable are collected and removed only after the walk,
     * so the two enumerations stay aligned by index.
     */
    public void copyStateFrom(InstallPiece original) {
        declone(original);
        Enumeration enumeration = getRules();
        if (enumeration != null)
            while (enumeration.hasMoreElements()) {
                Rule rule = (Rule) enumeration.nextElement();
                if (rule != null)
                    rule.setVisualParent(this);
            }
        Enumeration children = getVisualChildrenEnumeration();
        Enumeration originalChildren = original.getVisualChildrenEnumeration();
        if (children == null || originalChildren == null)
            return;
        Vector notCopyable = new Vector();
        do {
            if (!children.hasMoreElements() || !originalChildren.hasMoreElements())
                break;
            InstallPiece child = (InstallPiece) children.nextElement();
            InstallPiece originalChild = (InstallPiece) originalChildren.nextElement();
            if (child.isCopyable()) {
                child.setVisualParent(this);
                child.copyStateFrom(originalChild);
            } else {
                notCopyable.addElement(child);
            }
        } while (true);
        for (int i = 0; i < notCopyable.size(); i++)
            removeVisualChild((HierarchicalScriptObject) notCopyable.elementAt(i));

        // The cast of original assumes it is a FileAction whenever this copy is one, which holds
        // when the copy came from getDeepClone of that original.
        if (this instanceof FileAction)
            ((FileAction) this).setContentsChanged(((FileAction) original).haveContentsChanged());
    }

    /**
     * Prepares a deserialized copy: replaces the transient, possibly null installParents with an
     * empty Vector, takes the original's installer and resets the reference ID carried over from
     * the original.
     */
    public void declone(InstallPiece installpiece) {
        installParents = new Vector();
        setInstaller(installpiece.getInstaller());
        resetReferenceID();
    }

    /**
     * Replaces the list as a whole; the children's own visualParent fields are not touched here.
     */
    public void setVisualChildren(Vector vector) {
        visualChildren = vector;
        setDirtyFlags();
    }

    /**
     * Hands this piece's state and links to target: fields are copied, each rule is added to
     * target (rules without an ID get one first), and install children, visual children, install
     * parents and the visual parent are linked to target on both ends. Returns target.
     */
    public Object clone(InstallPiece target) {
        target.nodeExpanded = nodeExpanded;
        target.installer = installer;
        target.description = description;
        Enumeration enumeration = getRules();
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                Rule rule = (Rule) enumeration.nextElement();
                // A rule without an ID gets one before it is added, because the expression built
                // below refers to rules by ID.
                if (rule.getRuleId() == null || "".equals(rule.getRuleId()))
                    rule.generateAndSetRuleId();
                target.addRule(rule);
                // With no expression of its own, each rule is appended to target's expression one
                // at a time; otherwise the whole expression is copied after the loop.
                if (getRuleExpression() == null || getRuleExpression().trim().equals(""))
                    ZGUtil.setRuleExpressionForInstallPiece(target, rule);
            }
        }
        if (getRuleExpression() != null && !getRuleExpression().trim().equals(""))
            target.setRuleExpression(getRuleExpression());
        Enumeration installChildrenEnumeration = getInstallChildren();
        Enumeration visualChildrenEnumeration = getVisualChildren();
        Enumeration installParentsEnumeration = getInstallParents();
        InstallPiece parent = getVisualParent();
        Object obj = null;
        if (installChildrenEnumeration != null) {
            for (; installChildrenEnumeration.hasMoreElements();) {
                InstallPiece installChild = (InstallPiece) installChildrenEnumeration.nextElement();
                target.addInstallChild(installChild);
                installChild.addInstallParent(target);
            }

        }
        if (visualChildrenEnumeration != null) {
            for (; visualChildrenEnumeration.hasMoreElements();) {
                InstallPiece visualChild = (InstallPiece) visualChildrenEnumeration.nextElement();
                target.addVisualChild(visualChild);
                visualChild.setVisualParent(target);
            }

        }
        if (installParentsEnumeration != null) {
            while (installParentsEnumeration.hasMoreElements()) {
                InstallPiece installParent = (InstallPiece) installParentsEnumeration.nextElement();
                target.addInstallParent(installParent);
                installParent.addInstallChild(target);
            }
        }
        if (parent != null) {
            target.setVisualParent(parent);
            parent.addVisualChild(target);
        }
        return target;
    }

    @Override
    public String toString() {
        String text = getClassName() + " -- " + getVisualName();
        return text;
    }

    /**
     * Type 1 asks for the short form and 2 for the long form, matching DESCRIPTION_SHORT and
     * DESCRIPTION_LONG; subclasses override this to give real text.
     */
    public String getReportDescriptor(int type) {
        switch (type) {
        case 1:
            return "Unimplemented getReportDescription (short) for class " + getClassName();

        case 2:
            return "Unimplemented getReportDescription (long) for class " + getClassName();
        }
        return "getReportDescriptor called with unsupported parameter";
    }

    /**
     * Changes nothing: it prints a message and the current stack trace. The displayed name comes
     * only from getVisualNameSelf.
     */
    public void setVisualName(String name) {
        System.err.println("DEPRECATED, shouldn't be called");
        Thread.dumpStack();
    }

    /**
     * Final so that every subclass gets the same fallback: when getVisualNameSelf returns null,
     * the name becomes "unnamed " followed by the class description.
     */
    public final String getVisualName() {
        String name = getVisualNameSelf();
        if (name == null)
            name = "unnamed " + getClassDescription();
        return name;
    }

    public abstract String getVisualNameSelf();

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Variables are substituted on each read; the field keeps the raw text that setDescription
     * stored.
     */
    public String getDescription() {
        return variableFacade.substitute(description);
    }

    /**
     * Skips any ActionGroup ancestors through getFirstNonActionGroupParent, so the result is the
     * nearest real container; null when the piece has no visual parent.
     */
    public InstallPiece getDestinationAction() {
        InstallPiece installpiece = getVisualParent();
        if (installpiece != null && (installpiece instanceof ActionGroup))
            installpiece = ((ActionGroup) installpiece).getFirstNonActionGroupParent();
        return installpiece;
    }

    public InstallPiece getVisualParent() {
        return visualParent;
    }

    public void setVisualParent(InstallPiece installpiece) {
        // The identity check ends the mutual recursion with addVisualChild. Trace for a piece A
        // and parent P: A.setVisualParent(P) sets the field to P and calls P.addVisualChild(A),
        // which appends A and calls A.setVisualParent(P) again; that call finds the field already
        // equal to P and returns at once.
        if (visualParent != installpiece) {
            InstallPiece oldParent = visualParent;
            visualParent = null; // the old parent's removeVisualChild calls back here (for a rule, at once)
            if (oldParent != null)
                oldParent.removeVisualChild(this);
            visualParent = installpiece;
            if (installpiece != null)
                installpiece.addVisualChild(this);
            setDirtyFlags();
        }
    }

    public void addVisualChild(HierarchicalScriptObject hierarchicalscriptobject) {
        addVisualChild(hierarchicalscriptobject, -1);
    }

    /**
     * The child takes this piece's installer before anything else, so the dirty flags it raises
     * reach the right installer. A child already present is ignored; index -1 appends, any other
     * index inserts and throws when out of range. The final setVisualParent call detaches the
     * child from any former parent and links it back to this one.
     */
    public void addVisualChild(HierarchicalScriptObject hierarchicalscriptobject, int i)
            throws ArrayIndexOutOfBoundsException {
        ((InstallPiece) hierarchicalscriptobject).setInstaller(getInstaller());
        if (visualChildren == null)
            visualChildren = new Vector();
        if (!visualChildren.contains(hierarchicalscriptobject)) {
            if (i == -1)
                visualChildren.addElement(hierarchicalscriptobject);
            else
                visualChildren.insertElementAt(hierarchicalscriptobject, i);
            ((InstallPiece) hierarchicalscriptobject).setVisualParent(this);
            setDirtyFlags();
        }
    }

    public void removeVisualChild(HierarchicalScriptObject hierarchicalscriptobject) {
        if (getVisualChildrenVector() != null) {
            // Rules live in the rules list, not in visualChildren, so removeElement fails for
            // them; the instanceof check still clears a rule's parent link. Nothing happens at all
            // while visualChildren is null.
            if (visualChildren.removeElement(hierarchicalscriptobject) || (hierarchicalscriptobject instanceof Rule))
                ((InstallPiece) hierarchicalscriptobject).setVisualParent(null);
            setDirtyFlags();
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the list; a null list makes the
     * call a no-op.
     */
    public void removeVisualChildAt(int i) throws ArrayIndexOutOfBoundsException {
        if (getVisualChildrenVector() != null) {
            removeVisualChild((InstallPiece) visualChildren.elementAt(i));
            setDirtyFlags();
        }
    }

    /**
     * Returns null rather than an empty enumeration when there are no children yet; callers check
     * for null before looping.
     */
    public Enumeration getVisualChildren() {
        if (getVisualChildrenVector() != null)
            return getVisualChildrenVector().elements();
        else
            return null;
    }

    /**
     * Returns the live vector when there is one, so changes made by the caller affect this piece;
     * only the empty fallback is a new object.
     */
    public Vector getAllVisualChildren() {
        Vector vector = getVisualChildrenVector();
        if (vector == null)
            return new Vector();
        return vector;
    }

    public Vector getVisualChildrenVector() {
        return visualChildren;
    }

    /**
     * Keeps each child whose checkRules passes, which means the child's own rules and those of
     * every visual ancestor up to the Installer must pass.
     */
    public Vector getVisualChildrenWithTrueRulesVector() {
        Vector vector = new Vector();
        if (getVisualChildren() != null) {
            Enumeration enumeration = getVisualChildren();
            while (enumeration.hasMoreElements()) {
                InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
                if (installpiece.checkRules())
                    vector.addElement(installpiece);
            }
        }
        return vector;
    }

    /**
     * True if any child has no rules (null or empty list), since such a child always counts;
     * otherwise true only if some child with rules passes checkRules. False when there are no
     * children or every child with rules fails. Calls findCustomActions first, which may replace
     * the shared static list.
     */
    public boolean hasContent() {
        if (getVisualChildren() != null) {
            findCustomActions();
            Enumeration visualChil = getVisualChildren();
            while (visualChil.hasMoreElements()) {
                InstallPiece installpiece = (InstallPiece) visualChil.nextElement();
                if (installpiece.getRulesVector() == null
                        || (installpiece.getRulesVector() != null && installpiece.getRulesVector().size() == 0)) {
                    return true;
                }
            }
            visualChil = getVisualChildren();
            while (visualChil.hasMoreElements()) {
                InstallPiece installpiece = (InstallPiece) visualChil.nextElement();
                if (installpiece.getRulesVector() != null && installpiece.getRulesVector().size() > 0
                        && installpiece.checkRules()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records only the first CustomAction child in a fresh one-element Vector and stops; with no
     * such child the static field keeps whatever it held before.
     */
    private void findCustomActions() {
        Enumeration visualChil = getVisualChildren();
        while (visualChil.hasMoreElements()) {
            Object obj = visualChil.nextElement();
            if (obj instanceof CustomAction) {
                installCustomAction = new Vector();
                installCustomAction.add(obj);
                break;
            }
        }
    }

    public boolean isVisualChildPresent(InstallPiece installpiece) {
        if (getVisualChildrenVector() == null)
            return false;
        else
            return getVisualChildrenVector().contains(installpiece);
    }

    public int getNumberVisualChildren() {
        if (getVisualChildrenVector() == null)
            return 0;
        else
            return getVisualChildrenVector().size();
    }

    /**
     * Throws NoSuchElementException, naming both pieces through toString, instead of returning -1
     * when the piece is absent.
     */
    public int getIndexOfVisualChild(InstallPiece installpiece) throws NoSuchElementException {
        int i = -1;
        if (getVisualChildrenVector() != null)
            i = getVisualChildrenVector().indexOf(installpiece);
        if (i == -1)
            throw new NoSuchElementException(toString() + " doesn't contain " + installpiece.toString());
        else
            return i;
    }

    /**
     * Returns null for an empty list as well as a null one, so an enumeration from here always has
     * at least one element.
     */
    public Enumeration getInstallParents() {
        if (installParents == null || installParents.size() == 0)
            return null;
        else
            return installParents.elements();
    }

    /**
     * Live vector, not a copy.
     */
    public Vector getInstallParentsVector() {
        return installParents;
    }

    /**
     * Looks only at the first install parent; it must itself be an InstallComponent for a result,
     * otherwise null.
     */
    public InstallComponent getInstallComponent() {
        if (installParents != null && installParents.size() != 0) {
            Object elem = installParents.elementAt(0);
            if (elem instanceof InstallComponent)
                return (InstallComponent) elem;
        }
        return null;
    }

    /**
     * Adds each given parent to this piece and, recursively, to every visual descendant, so a
     * whole subtree joins the same install parents.
     */
    public void recursivelyAddInstallParentsToVisualChildren(Vector vector) {
        for (int i = 0; i < vector.size(); i++)
            addInstallParent((InstallPiece) vector.elementAt(i));

        Enumeration enumeration = getVisualChildren();
        if (enumeration != null)
            while (enumeration.hasMoreElements())
                ((InstallPiece) enumeration.nextElement()).recursivelyAddInstallParentsToVisualChildren(vector);

    }

    public void addInstallParent(InstallPiece installpiece) {
        addInstallParent(installpiece, true);
    }

    /**
     * Adding an InstallComponent first removes every existing install parent, so at that moment
     * the component is the only one; other parent types are simply added. The parent's
     * addInstallChild back-call finds this link already in place and returns without looping. With
     * adjustContainer set, an ActionContainer visual parent then recomputes its own install
     * parents.
     */
    public void addInstallParent(InstallPiece installpiece, boolean adjustContainer) {
        if (!installParents.contains(installpiece)) {
            if (installpiece instanceof InstallComponent)
                removeAllInstallParents();
            installParents.addElement(installpiece);
            installpiece.addInstallChild(this);
            if (adjustContainer && (visualParent instanceof ActionContainer))
                ((ActionContainer) visualParent).adjustInstallParents();
            setDirtyFlags();
        }
    }

    public void addInstallParents(Enumeration enumeration) {
        while (enumeration.hasMoreElements())
            addInstallParent((InstallPiece) enumeration.nextElement());
    }

    /**
     * Removes only this end of the link; the parent's installChildren still lists this piece,
     * unlike removeInstallParent.
     */
    public void removeInstallParentAt(int i) throws ArrayIndexOutOfBoundsException {
        installParents.removeElementAt(i);
        setDirtyFlags();
    }

    public void removeInstallParent(InstallPiece installpiece) {
        removeInstallParentLinked(installpiece, true);
    }

    /**
     * The back-call removeInstallChild calls removeInstallParent here again, which finds the
     * parent already gone and does nothing, so the recursion stops after one round.
     */
    private void removeInstallParentLinked(InstallPiece installpiece, boolean adjustContainer) {
        if (installParents.contains(installpiece)) {
            installParents.removeElement(installpiece);
            if (installpiece.installChildren.contains(this))
                installpiece.removeInstallChild(this);
            if (adjustContainer && (visualParent instanceof ActionContainer))
                ActionContainerParentOrganizer.adjustInstallParents(this);
            setDirtyFlags();
        }
    }

    /**
     * Walks from the end because each removal shrinks the vector; passes false so the container is
     * not re-adjusted after each removal.
     */
    public void removeAllInstallParents() {
        int i = installParents.size() - 1;
        while (i > -1) {
            InstallPiece installpiece = (InstallPiece) installParents.elementAt(i);
            removeInstallParentLinked(installpiece, false);
            i--;
        }
    }

    /**
     * Walks backward because each removeInstallParent call also removes the child from this
     * piece's installChildren.
     */
    public void unlinkInstallChildren() {
        Vector vector = getInstallChildrenVector();
        if (vector != null) {
            for (int i = vector.size() - 1; i >= 0; i--) {
                InstallPiece installpiece = (InstallPiece) vector.elementAt(i);
                installpiece.removeInstallParent(this);
            }
        }
    }

    public boolean isInstallParentPresent(InstallPiece installpiece) {
        return installParents.contains(installpiece);
    }

    public int getNumberInstallParents() {
        return installParents.size();
    }

    public void addInstallChild(HierarchicalScriptObject hierarchicalscriptobject) {
        addInstallChild(hierarchicalscriptobject, true);
    }

    /**
     * Mirror of addInstallParent: the child's addInstallParent back-call sees the parent already
     * in its own list only after this side is recorded, which is why the element is added before
     * the call.
     */
    public void addInstallChild(HierarchicalScriptObject hierarchicalscriptobject, boolean adjustContainer) {
        if (installChildren == null)
            installChildren = new Vector();
        if (!installChildren.contains(hierarchicalscriptobject)) {
            installChildren.addElement(hierarchicalscriptobject);
            ((InstallPiece) hierarchicalscriptobject).addInstallParent(this, adjustContainer);
            setDirtyFlags();
        }
    }

    public InstallPiece getVisualChildAt(int i) throws ArrayIndexOutOfBoundsException {
        if (getVisualChildrenVector() == null)
            throw new ArrayIndexOutOfBoundsException(i);
        else
            return (InstallPiece) getVisualChildrenVector().elementAt(i);
    }

    /**
     * Removes this side first, so the child's removeInstallParent finds this piece no longer lists
     * it and does not call back again.
     */
    public void removeInstallChild(InstallPiece installpiece) {
        if (installChildren != null) {
            installChildren.removeElement(installpiece);
            installpiece.removeInstallParent(this);
            setDirtyFlags();
        }
    }

    public void removeInstallChildAt(int i) throws ArrayIndexOutOfBoundsException {
        if (installChildren != null) {
            removeInstallChild((InstallPiece) installChildren.elementAt(i));
            setDirtyFlags();
        }
    }

    public Vector getAllInstallChildren() {
        Vector vector = getInstallChildrenVector();
        if (vector == null)
            return new Vector();
        return vector;
    }

    public Enumeration getInstallChildren() {
        if (installChildren != null)
            return installChildren.elements();
        else
            return null;
    }

    public Vector getInstallChildrenVector() {
        return installChildren;
    }

    public boolean isInstallChildPresent(InstallPiece installpiece) {
        if (installChildren == null)
            return false;
        else
            return installChildren.contains(installpiece);
    }

    public int getNumberInstallChildren() {
        if (installChildren == null)
            return 0;
        else
            return installChildren.size();
    }

    /**
     * Checks only the direct install children with checkRulesSelf(null) and stops at the first one
     * that passes.
     */
    public boolean hasInstallChildrenWithTrueRules() {
        boolean found = false;
        int i = getNumberInstallChildren();
        for (int j = 0; j < i; j++)
            if (((InstallPiece) installChildren.elementAt(j)).checkRulesSelf(null)) {
                found = true;
                break;
            }

        return found;
    }

    /**
     * Both objects must be present: indexOf returns -1 for a missing one and setElementAt then
     * throws.
     */
    public void swapVisualChildren(Object first, Object second) {
        int i = visualChildren.indexOf(first);
        int j = visualChildren.indexOf(second);
        visualChildren.setElementAt(first, j);
        visualChildren.setElementAt(second, i);
        setDirtyFlags();
    }

    /**
     * Walks up from the given piece through visual parents; returns false for this piece itself
     * and for an unrelated root.
     */
    public boolean isVisualAncestorOf(InstallPiece installpiece) {
        InstallPiece parent = installpiece.getVisualParent();
        if (parent == null)
            return false;
        if (parent == this)
            return true;
        else
            return isVisualAncestorOf(parent);
    }

    /**
     * Matches with isAssignableFrom, so a listener for a superclass reaches every subclass
     * instance in the subtree. Visual children must implement ListenerHost for the cast to work.
     * Rules get the listener only when exactly Rule.class is requested.
     */
    public void addListenerToPiecesOfType(Class pieceClass, EventListener eventlistener)
            throws ListenerUnknownException {
        if (pieceClass.isAssignableFrom(getClass()))
            addListener(eventlistener);
        Enumeration enumeration = getVisualChildren();
        if (enumeration != null)
            while (enumeration.hasMoreElements())
                ((ListenerHost) enumeration.nextElement()).addListenerToPiecesOfType(pieceClass, eventlistener);
        if (pieceClass.equals(Rule.class)) {
            for (Enumeration rulesEnumeration = getRules(); rulesEnumeration != null
                    && rulesEnumeration.hasMoreElements();)
                ((Rule) rulesEnumeration.nextElement()).addListener(eventlistener);

        }
    }

    /**
     * Unlike the add method, this one matches only the exact runtime class on this piece, while
     * the walk over children and rules follows the same shape.
     */
    public void removeListenerFromPiecesOfType(Class pieceClass, EventListener eventlistener)
            throws ListenerUnknownException {
        if (getClass().equals(pieceClass))
            removeListener(eventlistener);
        Enumeration enumeration = getVisualChildren();
        if (enumeration != null)
            while (enumeration.hasMoreElements())
                ((ListenerHost) enumeration.nextElement()).removeListenerFromPiecesOfType(pieceClass,
                        eventlistener);
        if (pieceClass.equals(Rule.class)) {
            for (Enumeration rulesEnumeration = getRules(); rulesEnumeration != null
                    && rulesEnumeration.hasMoreElements();)
                ((Rule) rulesEnumeration.nextElement()).removeListener(eventlistener);

        }
    }

    public static boolean isInstallChildOf(InstallPiece parent, InstallPiece child) {
        if (parent.installChildren != null)
            return parent.installChildren.contains(child);
        else
            return false;
    }

    /**
     * Removes the given piece and, bottom-up in reverse order, every one of its visual descendants
     * from this piece's install children.
     */
    public void destroyInstallLinksToVisualTree(InstallPiece installpiece) {
        removeInstallChild(installpiece);
        Vector vector = installpiece.getVisualChildrenVector();
        if (vector != null) {
            for (int i = vector.size() - 1; i >= 0; i--)
                destroyInstallLinksToVisualTree((InstallPiece) vector.elementAt(i));

        }
    }

    /**
     * Detaches the subtree but remembers it: children first in reverse order, then the detachSelf
     * hook, then each install parent is copied into the pending list and its links to this subtree
     * are cut. The visual parent link is kept, and target listeners across the subtree are told
     * last.
     */
    public void detachFromTrees() {
        Vector vector = getVisualChildrenVector();
        int i = -1;
        if (vector != null)
            i = vector.size() - 1;
        int j = i;
        do {
            if (j < 0)
                break;
            ((InstallPiece) vector.elementAt(j)).detachFromTrees();
            j--;
        } while (true);
        detachSelf();
        if (installParents != null) {
            inCopyInstallParents = new Vector();
            // Walks backward because destroyInstallLinksToVisualTree removes entries from this
            // piece's installParents through the back-links; the pending list therefore holds the
            // parents in reverse order.
            int k = installParents.size() - 1;
            do {
                if (k < 0)
                    break;
                InstallPiece installpiece = (InstallPiece) installParents.elementAt(k);
                inCopyInstallParents.addElement(installpiece);
                installpiece.destroyInstallLinksToVisualTree(this);
                k--;
            } while (true);
        }
        notifyAllTargetListeners();
    }

    /**
     * Same teardown as detachFromTrees but keeps no pending parents, and in addition removes the
     * piece from its visual parent and from the script.
     */
    public void removeFromTrees() {
        Vector vector = getVisualChildrenVector();
        int i = -1;
        if (vector != null)
            i = vector.size() - 1;
        int j = i;
        do {
            if (j < 0)
                break;
            ((InstallPiece) vector.elementAt(j)).removeFromTrees();
            j--;
        } while (true);
        detachSelf();
        if (installParents != null) {
            int k = installParents.size() - 1;
            do {
                if (k < 0)
                    break;
                InstallPiece installpiece = (InstallPiece) installParents.elementAt(k);
                installpiece.destroyInstallLinksToVisualTree(this);
                k--;
            } while (true);
        }
        notifyAllTargetListeners();
        if (getVisualParent() != null)
            getVisualParent().removeVisualChild(this);
        removeFromScript();
    }

    public void detachSelf() {
    }

    /**
     * Sends one TargetEvent for this piece, then repeats the call pre-order for every visual
     * descendant.
     */
    public void notifyAllTargetListeners() {
        notifyTargetListeners(new TargetEvent(this, 1));

        for (Enumeration enumeration = getVisualChildren(); enumeration != null && enumeration.hasMoreElements();)
            ((InstallPiece) enumeration.nextElement()).notifyAllTargetListeners();

    }

    /**
     * Adds the piece and then each visual ancestor in turn as install children, stopping before
     * the first ancestor that is a GhostDirectory or an Installer.
     */
    public void addInstallChildAndItsVisualParents(InstallPiece installpiece) {
        addInstallChild(installpiece);
        if (!(installpiece.getVisualParent() instanceof GhostDirectory)
                && !(installpiece.getVisualParent() instanceof Installer))
            addInstallChildAndItsVisualParents(installpiece.getVisualParent());
    }

    /**
     * Adds the piece and every visual descendant as install children, pre-order.
     */
    public void addInstallChildAndItsVisualChildren(InstallPiece installpiece) {
        addInstallChild(installpiece);
        for (Enumeration enumeration = installpiece.getVisualChildren(); enumeration != null
                && enumeration.hasMoreElements();)
            addInstallChildAndItsVisualChildren((InstallPiece) enumeration.nextElement());

    }

    /**
     * Makes each enumerated piece, and every visual descendant of it, an install parent of this
     * piece.
     */
    public void recursivelyAddToInstallParents(Enumeration enumeration) {
        while (enumeration.hasMoreElements()) {
            InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
            addInstallParent(installpiece);
            Enumeration children = installpiece.getVisualChildren();
            if (children != null)
                recursivelyAddToInstallParents(children);
        }
    }

    public void recursivelyRemoveFromInstallParents(Enumeration enumeration) {
        while (enumeration.hasMoreElements()) {
            InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
            removeInstallParent(installpiece);
            Enumeration children = installpiece.getVisualChildren();
            if (children != null)
                recursivelyRemoveFromInstallParents(children);
        }
    }

    public Enumeration getChildrenOfType(Class pieceClass) {
        Vector vector = new Vector();
        collectVisualChildrenOfType(pieceClass, vector);
        return vector.elements();
    }

    /**
     * Depth-first pre-order; isInstance matches subclasses too. This piece itself is never
     * included, only its descendants.
     */
    public void collectVisualChildrenOfType(Class pieceClass, Vector vector) {
        Enumeration enumeration = getVisualChildren();
        if (enumeration == null)
            return;
        for (; enumeration.hasMoreElements();) {
            InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
            if (pieceClass.isInstance(installpiece))
                vector.addElement(installpiece);
            installpiece.collectVisualChildrenOfType(pieceClass, vector);
        }
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    /**
     * Resolves the installer lazily up the visual tree and caches it; the Installer root returns
     * itself. A piece with no parent that is not an Installer gets null and tries again on the
     * next call.
     */
    public Installer getInstaller() {
        if (installer == null) {
            InstallPiece installpiece = getVisualParent();
            if (installpiece == null) {
                if (this instanceof Installer)
                    installer = (Installer) this;
            } else {
                installer = installpiece.getInstaller();
            }
        }
        return installer;
    }

    public ZipResourceLoader getZip() {
        return getInstaller().getZip();
    }

    /**
     * Counts by collecting all visual descendants into a list, so the cost grows with the size of
     * the subtree.
     */
    public int countVisualDescendance() {
        Vector vector = new Vector();
        getVisualDescendanceHelper(vector);
        return vector.size();
    }

    public Enumeration getVisualDescendance() {
        Vector vector = new Vector();
        getVisualDescendanceHelper(vector);
        return vector.elements();
    }

    public void getVisualDescendanceHelper(Vector vector) {
        for (Enumeration enumeration = getVisualChildren(); enumeration != null
                && enumeration.hasMoreElements();) {
            InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
            vector.addElement(installpiece);
            installpiece.getVisualDescendanceHelper(vector);
        }

    }

    /**
     * Chooses install parents for a piece newly placed in the visual tree. Without an install
     * component list and outside a GhostDirectory, the piece copies its visual parent's install
     * parents. With a component list it joins one component picked from a neighbour or ancestor,
     * and without one under a GhostDirectory it joins the installer's bundles.
     */
    public void addToInstallTree() {
        InstallPiece parent = getVisualParent();
        // getInstaller caches the installer field, which the rest of the method reads directly.
        boolean hasComponents = getInstaller().installComponents != null;
        if ((parent instanceof GhostDirectory) || hasComponents) {
            Vector newParents;
            if (hasComponents) {
                newParents = new Vector();
                if (installer.installComponents != null && installer.installComponents.size() > 0) {
                    Vector siblings = parent.getVisualChildrenVector();
                    // With siblings beside it, the piece takes its component from the neighbouring
                    // sibling.
                    if (siblings != null && siblings.size() > 1) {
                        addComponentFromSiblings(newParents, siblings, this);
                    } else if (parent instanceof ActionContainer) {
                        // climb the visual tree until install parents or siblings to copy them from are found
                        InstallPiece ancestor = parent;
                        Enumeration ancestorParents = parent.getInstallParents();
                        boolean found = false;
                        // Climbs from the ActionContainer parent: an ancestor with install parents
                        // gives them straight to this piece; otherwise, at the next ancestor up
                        // with more than one child, the component of the sibling of the previous
                        // step is used. Trace: this piece is the only child of C, C has no install
                        // parents, and C sits with X under G; the climb moves to G, sees [X, C]
                        // and takes X's first install parent.
                        search: do {
                            InstallPiece previous;
                            do {
                                if (found || (ancestor instanceof GhostDirectory))
                                    break search;
                                if (ancestorParents == null)
                                    break;
                                while (ancestorParents.hasMoreElements())
                                    addInstallParent((InstallPiece) ancestorParents.nextElement());
                                found = true;
                            } while (true);
                            previous = ancestor;
                            ancestor = ancestor.visualParent;
                            if (ancestor == null)
                                break search;
                            ancestorParents = ancestor.getInstallParents();
                            Vector ancestorSiblings = ancestor.getVisualChildrenVector();
                            if (ancestorSiblings != null && ancestorSiblings.size() > 1) {
                                addComponentFromSiblings(newParents, ancestorSiblings, previous);
                                found = true;
                            }
                        } while (true);
                        if (!found) {
                            // Nothing was found up to the root or a GhostDirectory, so the first
                            // component is the default.
                            System.err.println("parent instanceof ActionContainer: Adding to component 0");
                            newParents.addElement(installer.installComponents.elementAt(0));
                        }
                    } else {
                        newParents.addElement(installer.installComponents.elementAt(0));
                    }
                } else {
                    // An existing but empty component list is replaced by the new empty Vector, so
                    // no parent is added in this case.
                    installer.installComponents = newParents;
                }
            } else {
                newParents = installer.installBundles;
            }
            // Adds the chosen parents and their visual descendants as install parents; an
            // ActionGroup passes the same parents on to each of its visual children.
            recursivelyAddToInstallParents(newParents.elements());
            if ((this instanceof ActionGroup) && visualChildren != null) {
                for (Enumeration children = visualChildren.elements(); children.hasMoreElements(); ((InstallPiece) children
                        .nextElement()).recursivelyAddToInstallParents(newParents.elements())) ;
            }
        } else {
            Enumeration parents = parent.getInstallParents();
            if (parents != null) {
                while (parents.hasMoreElements())
                    addInstallParent((InstallPiece) parents.nextElement());
            }
        }
    }

    /**
     * Uses the preceding sibling, or the following one when the piece is first, and takes that
     * sibling's first install parent; component 0 is the fallback. The piece must be in the list
     * and the list must hold at least two entries.
     */
    private void addComponentFromSiblings(Vector newParents, Vector siblings, InstallPiece installpiece) {
        int i = siblings.indexOf(installpiece);
        Vector siblingParents;
        if (i != 0) {
            siblingParents = ((InstallPiece) siblings.elementAt(i - 1)).installParents;
        } else {
            siblingParents = ((InstallPiece) siblings.elementAt(i + 1)).installParents;
        }
        if (siblingParents != null && siblingParents.size() > 0) {
            newParents.addElement(siblingParents.elementAt(0));
        } else {
            System.err.println("tempParentV == null or size 0: Adding to component 0");
            newParents.addElement(installer.installComponents.elementAt(0));
        }
    }

    /**
     * Only InstallListener instances are accepted and joined into the multicaster chain; any other
     * listener type raises ListenerUnknownException naming this piece.
     */
    public void addListener(EventListener eventlistener) throws ListenerUnknownException {
        if (eventlistener instanceof InstallListener)
            listeners = InstallListenerMulticaster.add(listeners, (InstallListener) eventlistener);
        else
            throw new ListenerUnknownException(getVisualName() + " doesn't know how to handle " + eventlistener);
    }

    public void removeListener(EventListener eventlistener) throws ListenerUnknownException {
        if (eventlistener instanceof InstallListener)
            listeners = InstallListenerMulticaster.remove(listeners, (InstallListener) eventlistener);
        else
            throw new ListenerUnknownException(getVisualName() + " doesn't know how to handle " + eventlistener);
    }

    /**
     * Dispatches by event subtype to the matching listener method; events of other types, or any
     * event while no listener is registered, are ignored.
     */
    public void processEvent(InstallEvent event) {
        if (listeners != null)
            if (event instanceof DuringEvent)
                listeners.during((DuringEvent) event);
            else if (event instanceof StartEvent)
                listeners.start((StartEvent) event);
            else if (event instanceof EndEvent)
                listeners.end((EndEvent) event);
    }

    public void addTargetListener(TargetListener targetListener) {
        if (targetListener == null)
            return;
        if (targetListeners == null)
            targetListeners = new Vector();
        targetListeners.addElement(targetListener);
    }

    /**
     * Removes only the first occurrence, so a listener registered twice stays once.
     */
    public void removeTargetListener(TargetListener targetListener) {
        if (targetListener == null)
            return;
        if (targetListeners == null)
            return;
        else
            targetListeners.removeElement(targetListener);
    }

    public void notifyTargetListeners(TargetEvent targetEvent) {
        if (targetListeners == null)
            return;
        // Listeners are copied into an array first, so a listener that adds or removes listeners
        // during its callback does not disturb this loop.
        Object listenersCopy[] = new Object[targetListeners.size()];
        targetListeners.copyInto(listenersCopy);
        for (int i = 0; i < listenersCopy.length; i++) {
            TargetListener targetListener = (TargetListener) listenersCopy[i];
            if (targetListener != null)
                targetListener.targetChanged(targetEvent);
        }

    }

    public void resetSizeRead() {
        sizeReadAlready = false;
        Enumeration enumeration = getInstallChildren();
        if (enumeration != null)
            while (enumeration.hasMoreElements())
                ((InstallPiece) enumeration.nextElement()).resetSizeRead();
    }

    /**
     * Sums own size plus the sizes of install children whose evalInstallRules passes. The guard
     * means a piece reached through several parents counts once: if two components share a
     * 100-byte file, the first visit adds 100 and the second returns 0. Call resetSizeRead on the
     * root before a new pass.
     */
    public final long getSize() {
        long size = 0L;
        if (!sizeReadAlready) {
            sizeReadAlready = true;
            size += getSizeSelf();
            Enumeration enumeration = getInstallChildren();
            if (enumeration != null)
                while (enumeration.hasMoreElements()) {
                    InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
                    if (!installpiece.evalInstallRules(null))
                        continue;
                    size += installpiece.getSize();
                }
        }
        return size;
    }

    public long getSizeSelf() {
        return 0L;
    }

    public void resetEstimatedInstallTimeRead() {
        installTimeReadAlready = false;
        Enumeration enumeration = getInstallChildren();
        if (enumeration != null)
            while (enumeration.hasMoreElements())
                ((InstallPiece) enumeration.nextElement()).resetEstimatedInstallTimeRead();
    }

    /**
     * Same once-per-pass guard and rule filter as getSize, using the install-time flag and its
     * reset method.
     */
    public long getEstimatedTimeToInstall() {
        long time = 0L;
        if (!installTimeReadAlready) {
            installTimeReadAlready = true;
            time += getEstimatedTimeToInstallSelf();
            Enumeration enumeration = getInstallChildren();
            if (enumeration != null)
                while (enumeration.hasMoreElements()) {
                    InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
                    if (!installpiece.evalInstallRules(null))
                        continue;
                    time += installpiece.getEstimatedTimeToInstall();
                }
        }
        return time;
    }

    /**
     * Treats the piece as a single item of its own size.
     */
    public long getEstimatedTimeToInstallSelf() {
        return calculateSizeBasedTimeToInstall(1, getSizeSelf());
    }

    /**
     * Time is zero if either argument is zero; otherwise at least 1. Example: count 1 and size
     * 10,000,000 give round(0.25) = 0 plus round(2.5) = 3, so 3; count 1 and size 100 give 0 plus
     * 0, raised to 1 by the max.
     */
    public static long calculateSizeBasedTimeToInstall(int count, long size) {
        long time = 0L;
        if (count != 0 && size != 0L) {
            time += Math.max(1, Math.round((float) count * 0.25F) + Math.round(2.5E-007F * (float) size));
        }
        return time;
    }

    public void setLogically_AND_Rules(boolean logically_AND_Rules) {
        this.logically_AND_Rules = logically_AND_Rules;
    }

    public boolean getLogically_AND_Rules() {
        return logically_AND_Rules;
    }

    public void addRule(Rule rule) {
        addRule(rule, -1);
    }

    /**
     * A negative index appends; any other index inserts and throws when out of range. The rule
     * takes this piece as visual parent and container.
     */
    public void addRule(Rule rule, int i) throws ArrayIndexOutOfBoundsException {
        if (rules == null)
            rules = new Vector();
        if (i < 0)
            rules.addElement(rule);
        else
            rules.insertElementAt(rule, i);
        rule.setVisualParent(this);
        rule.setContainer(this);
        rule.setManageExprComponent(false);
    }

    /**
     * Clears the rule's container and parent even when it was not in the list.
     */
    public void removeRule(Rule rule) {
        if (rules != null)
            rules.removeElement(rule);
        rule.setContainer(null);
        rule.setVisualParent(null);
    }

    /**
     * Clears the container but leaves the rule's visual parent as it was, unlike removeRule.
     */
    public void removeRuleAt(int i) throws ArrayIndexOutOfBoundsException {
        if (rules != null) {
            ((Rule) rules.elementAt(i)).setContainer(null);
            rules.removeElementAt(i);
        }
    }

    /**
     * Replaces the list with an empty one; the old rules keep their container and parent links,
     * and the rule expression is left unchanged.
     */
    public void removeAllRules() {
        rules = new Vector();
    }

    public Rule getRuleAt(int i) throws ArrayIndexOutOfBoundsException {
        if (rules != null)
            return (Rule) rules.elementAt(i);
        else
            throw new ArrayIndexOutOfBoundsException(i);
    }

    public int getIndexOfRule(Rule rule) throws NoSuchElementException {
        int i = -1;
        if (rules != null)
            i = rules.indexOf(rule);
        if (i == -1)
            throw new NoSuchElementException();
        else
            return i;
    }

    public boolean isRulePresent(Rule rule) {
        if (rules == null)
            return false;
        else
            return rules.contains(rule);
    }

    public Enumeration getRules() {
        if (rules == null)
            return null;
        else
            return rules.elements();
    }

    public Vector getRulesVector() {
        if (rules == null)
            return null;
        else
            return rules;
    }

    public Vector getAllRules() {
        Vector vector = getRulesVector();
        if (vector == null)
            return new Vector();
        return vector;
    }

    /**
     * Own rules plus, recursively, every visual ancestor's checkRules; the walk stops once the
     * parent is an Installer, whose own rules are not consulted here.
     */
    public boolean checkRules() {
        boolean result = checkRulesSelf(null);
        InstallPiece parent = getVisualParent();
        if (parent != null)
            return result && ((parent instanceof Installer) || getVisualParent().checkRules());
        else
            return result;
    }

    /**
     * Recurses to the top first, then evaluates each piece on the way down. The topmost piece (no
     * visual parent) returns true without its rules being evaluated. Validation and operation
     * exceptions propagate to the caller.
     */
    public boolean getRulesOfParentsEvaluated(InstallPiece installpiece, Hashtable hashtable)
            throws RuleValidationException, RuleOperationException {
        if (installpiece != null && installpiece.getVisualParent() != null) {
            InstallPiece parent = installpiece.getVisualParent();
            boolean pieceResult = true;
            boolean parentResult = getRulesOfParentsEvaluated(parent, hashtable);
            pieceResult = evaluateRulesExpressionForPiece(installpiece, hashtable);
            return combineParentRuleResults(installpiece, hashtable, parent, parentResult, pieceResult);
        } else {
            return true;
        }
    }

    private boolean combineParentRuleResults(InstallPiece installpiece, Hashtable hashtable,
            InstallPiece parent, boolean parentResult, boolean pieceResult) {
        boolean result;
        // Under an ActionGroup the parent chain's result is ignored, so only the piece's own
        // expression and tag rules count.
        if ((parent instanceof ActionGroup))
            result = pieceResult && installpiece.checkTagRules(installpiece, hashtable);
        else
            result = pieceResult && parentResult && installpiece.checkTagRules(installpiece, hashtable);
        return result;
    }

    private boolean evaluateRulesExpressionForPiece(InstallPiece installpiece, Hashtable hashtable)
            throws RuleValidationException, RuleOperationException {
        boolean result = true;
        result = RuleEvaluationUtility.evaluateRulesExpressionForPieceAlone(installpiece, hashtable);
        return result;
    }

    /**
     * False at once without install permissions. The piece's expression, its tag rules and, unless
     * the parent is an ActionGroup, the chain of visual ancestors must all pass. The hashtable is
     * passed to the evaluators and may be null.
     */
    public boolean checkRulesSelf(Hashtable hashtable) {
        if (!hasInstallPermissions())
            return false;
        boolean result = true;
        boolean expressionValid = true;
        try {
            // evaluate the ruleExpression for this object
            result = RuleEvaluationUtility.evaluateRulesExpressionForPieceAlone(this, hashtable);
            // evaluate the explicit tag rules in this piece
            result = result && checkTagRules(this, hashtable);
            // evaluate the rules of the visual parents
            if (!(getVisualParent() instanceof ActionGroup))
                result = result && getRulesOfParentsEvaluated(getVisualParent(), hashtable);
        } catch (RuleValidationException rulevalidationexception) {
            // A malformed expression does not block the piece: the result becomes true. A failure
            // while evaluating makes it false.
            expressionValid = false;
            result = true;
        } catch (RuleOperationException ruleoperationexception) {
            result = false;
        }
        return result;
    }

    /**
     * AND of every TagChk rule on the piece this is called on; true when there are none, and once
     * false the remaining rules are not evaluated.
     */
    private boolean checkTagRules(InstallPiece installpiece, Hashtable hashtable) {
        boolean result = true;
        for (Enumeration enumeration = getRules(); enumeration != null && enumeration.hasMoreElements();) {
            Rule rule = (Rule) enumeration.nextElement();
            if (rule != null && (rule instanceof TagChk))
                result = result && rule.checkSelf(hashtable);
        }

        return result;
    }

    /**
     * The piece's own rules must pass and at least one install parent must be an Installer or
     * itself pass this check, recursively. A piece with no install parents returns false. Example:
     * a file whose only parent is a component under the Installer passes when both the file's and
     * the component's rules pass.
     */
    public boolean evalInstallRules(Hashtable hashtable) {
        if (!hasInstallPermissions())
            return false;
        if (checkRulesSelf(hashtable)) {
            Enumeration enumeration = getInstallParents();
            if (enumeration != null) {
                do {
                    if (!enumeration.hasMoreElements())
                        break;
                    InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
                    if ((installpiece instanceof Installer) || installpiece.evalInstallRules(hashtable))
                        return true;
                } while (true);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Compares this piece's FEATURE_SET bits against the enabled feature flags; all rule
     * evaluation here returns false when this fails.
     */
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FEATURE_SET);
    }

    public void setNodeExpanded(boolean nodeExpanded) {
        this.nodeExpanded = nodeExpanded;
    }

    public boolean isNodeExpanded() {
        return nodeExpanded;
    }

    /**
     * Marks the installer as needing both a save and a build; does nothing when no installer can
     * be resolved yet.
     */
    public void setDirtyFlags() {
        Installer currentInstaller = getInstaller();
        if (currentInstaller != null) {
            currentInstaller.setSaveDirty(true);
            currentInstaller.setBuildDirty(true);
        }
    }

    /**
     * Looks up the zip utility class by name and calls its static method on each call. Any
     * Throwable, including a missing class, is printed and reported to BuildErrorReporter, and
     * nothing is rethrown despite the throws clause.
     */
    public void zipTo(ZGBuildOutputStream zgoutstream, Hashtable hashtable) throws Exception {
        try {
            Class utilityClass = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
            Method method = utilityClass.getMethod("installPieceZipTo", new Class[] { InstallPiece.class,
                    Installer.class, ZGBuildOutputStream.class, Hashtable.class });

            method.invoke(null, new Object[] { this, getInstaller(), zgoutstream, hashtable });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            BuildErrorReporter.getInstance().addError(getVisualNameSelf(), null, null,
                    "Zipping of an InstallFile has failed: " + throwable.getMessage());
        }
    }

    /**
     * Zips nothing itself, only recurses: a child is visited when it passes checkRulesSelf, or
     * always when the hashtable is null. An exception from one child is printed and the walk goes
     * on with the next.
     */
    public void executeZipTo(ZGBuildOutputStream zgoutstream, Hashtable hashtable) throws Exception {
        Enumeration enumeration = getVisualChildren();
        if (enumeration != null)
            while (enumeration.hasMoreElements()) {
                InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
                try {
                    if ((hashtable == null || installpiece.checkRulesSelf(hashtable))) {
                        installpiece.executeZipTo(zgoutstream, hashtable);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
    }

    /**
     * The own hook runs first, then every rule without a rule check, then each visual child that
     * passes checkRulesSelf; here a null hashtable is passed on to the check instead of skipping
     * it. An IOException from one child is printed and the walk continues.
     */
    public void zipCustomCode(ZipCreator zipcreator, Hashtable hashtable) throws IOException {
        zipCustomCodeSelf(zipcreator);
        Enumeration enumeration = getRules();
        for (; enumeration != null && enumeration.hasMoreElements(); ((InstallPiece) enumeration.nextElement())
                .zipCustomCode(zipcreator, hashtable)) ;
        enumeration = getVisualChildren();
        if (enumeration != null)
            while (enumeration.hasMoreElements()) {
                InstallPiece installpiece = (InstallPiece) enumeration.nextElement();
                try {
                    if (installpiece.checkRulesSelf(hashtable)) {
                        installpiece.zipCustomCode(zipcreator, hashtable);
                    }
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }
    }

    public void zipCustomCodeSelf(ZipCreator zipcreator) throws IOException {
    }

    public final String getExternalID() {
        return externalId;
    }

    public final void setExternalID(String externalId) {
        this.externalId = externalId;
    }

    public boolean isCopyable() {
        return true;
    }

    private String externalId = null;

    public void setProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    /**
     * isReadOnly and isReadOnlyContainer call each other up the tree, so without overrides the
     * answer is false at the root and whatever the first overriding ancestor says. A subclass
     * overriding isReadOnlyContainer decides for all its descendants.
     */
    public boolean isReadOnly() {
        if (getVisualParent() != null) {
            return getVisualParent().isReadOnlyContainer();
        }
        return false;
    }

    public boolean isReadOnlyContainer() {
        return isReadOnly();
    }

    /**
     * Builds the resource key "Designer.<simple class name>.<key>"; for a class named a.b.Foo and
     * key "title" the key is "Designer.Foo.title".
     */
    public String getDesignerText(String key) {
        StringBuffer stringbuffer = new StringBuffer("Designer.");
        stringbuffer.append(getSimpleClassName());
        stringbuffer.append('.');
        stringbuffer.append(key);
        return IAResourceBundle.getValue(stringbuffer.toString());
    }

    /**
     * Takes the text after the last dot; a name with no dot is returned whole, since lastIndexOf
     * gives -1 and the substring starts at 0.
     */
    public String getSimpleClassName() {
        String className = getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * Loads a builder class named after the simple class name with a "Builder" suffix and runs it
     * on this piece. A missing or non-instantiable builder is only logged; other failures, such as
     * a class that is not a Builder or an error inside build, propagate.
     */
    public void build(BuildServices buildservices) {
        try {
            Class builderClass = Class.forName("com.zerog.ia.builder." + getSimpleClassName() + "Builder");
            Builder builder = (Builder) builderClass.newInstance();
            builder.build(buildservices, this);
        } catch (ClassNotFoundException classnotfoundexception) {
            DebugLog.log("No builder available for " + getClassName());
        } catch (InstantiationException instantiationexception) {
            DebugLog.log("Unable to instantiate builder for " + getClassName());
        } catch (IllegalAccessException illegalaccessexception) {
            DebugLog.log("Unable to find a public constructor for the builder of " + getClassName());
        }
    }

    /**
     * Badge images shared by all pieces, loaded lazily by getInstanceIcons on first need.
     */
    private static Object cpBadgeImage;
    private static Object rBadgeImage;
    private static Object mBadgeImage;
    private static Object iBadgeImage;

    public boolean supportsRules() {
        return true;
    }

    public boolean supportsTags() {
        return true;
    }

    public boolean getRollbackEnabledCancel() {
        return rollbackEnabledCancel;
    }

    public void setRollbackEnabledCancel(boolean rollbackEnabledCancel) {
        this.rollbackEnabledCancel = rollbackEnabledCancel;
    }

    public boolean getRollbackEnabledError() {
        return rollbackEnabledError;
    }

    public void setRollbackEnabledError(boolean rollbackEnabledError) {
        this.rollbackEnabledError = rollbackEnabledError;
    }

    public Vector getTagsInInstallPiece() {
        return tagsInInstallPiece;
    }

    public Vector getTags() {
        return tagsInInstallPiece;
    }

    public Enumeration getTagsEnumeration() {
        if (tagsInInstallPiece == null)
            return null;
        else
            return tagsInInstallPiece.elements();
    }

    public void setTagsInInstallPiece(Vector tagsInInstallPiece) {
        this.tagsInInstallPiece = tagsInInstallPiece;
    }

    /**
     * Adds the tag here, then recursively to every install child and visual child. A piece reached
     * by both paths is visited twice but holds the tag once, because addTagToInstallPieceOnly
     * checks for it. A piece whose supportsTags is false skips itself but still passes the tag on
     * to its children.
     */
    public void addTagToInstallPiece(Tag tag) {
        addTagToInstallPieceOnly(tag);
        addTagToChildren(tag, getAllInstallChildren());
        addTagToChildren(tag, getAllVisualChildren());
    }

    public void addTagToInstallPieceOnly(Tag tag) {
        if (supportsTags()) {
            if (tagsInInstallPiece == null)
                tagsInInstallPiece = new Vector();
            if (!isThisTagPresentInInstallPiece(tag))
                tagsInInstallPiece.add(tag);
        }
    }

    private void addTagToChildren(Tag tag, Vector vector) {
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            if (obj instanceof InstallPiece)
                ((InstallPiece) obj).addTagToInstallPiece(tag);
        }
    }

    public void removeTagFromInstallPiece(Tag tag) {
        removeTagFromInstallPieceOnly(tag);
        removeTagFromChildren(tag, getAllInstallChildren());
        removeTagFromChildren(tag, getAllVisualChildren());
    }

    public void removeAllTags() {
        setTagsInInstallPiece(new Vector());
    }

    /**
     * Matches by tag ID only, while isThisTagPresentInInstallPiece requires both ID and name to
     * match.
     */
    public void removeTagFromInstallPieceOnly(Tag tag) {
        if (tagsInInstallPiece != null) {
            Enumeration enumeration = tagsInInstallPiece.elements();
            while (enumeration.hasMoreElements()) {
                Tag existingTag = (Tag) enumeration.nextElement();
                if (existingTag.getTagId().equals(tag.getTagId()))
                    tagsInInstallPiece.remove(existingTag);
            }
        }
    }

    private void removeTagFromChildren(Tag tag, Vector vector) {
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            if (obj instanceof InstallPiece)
                ((InstallPiece) obj).removeTagFromInstallPiece(tag);
        }
    }

    public boolean isBelongsToUninstallPhase() {
        return belongsToUninstallPhase;
    }

    public void setBelongsToUninstallPhase(boolean belongsToUninstallPhase) {
        this.belongsToUninstallPhase = belongsToUninstallPhase;
    }

    /**
     * A tag counts as present only when both ID and name match an entry; a null tag or a null list
     * gives false, and null entries are skipped.
     */
    public boolean isThisTagPresentInInstallPiece(Tag tag) {
        if (tagsInInstallPiece == null)
            return false;
        if (tag == null) {
            return false;
        }
        Enumeration enumeration = tagsInInstallPiece.elements();
        while (enumeration.hasMoreElements()) {
            Tag existingTag = (Tag) enumeration.nextElement();
            if (existingTag != null && existingTag.getTagId().equals(tag.getTagId())
                    && existingTag.getTagName().equals(tag.getTagName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isThePayloadOptimizableDuringBuildUsingTags() {
        return false;
    }

    /**
     * Returns false at once when the installer holds no tags. Otherwise it first drops tags the
     * installer no longer has, then checks whether every visual ancestor below the Installer and
     * every install parent holds all of this piece's tags; true means some parent does not.
     */
    public boolean doesTagAssociationOfPieceDifferFromItsParents() {
        boolean visualParentsDisagree = false;
        boolean installParentsDisagree = false;
        Vector vector = null;
        if (getInstaller() != null)
            vector = getInstaller().getTagsInInstallPiece();
        if (vector == null || vector.isEmpty())
            return false;
        syncInstallPieceWithTagsInInstaller();
        DebugLog.log("\n*Tags being evaluated for InstallPiece =" + this);
        DebugLog.log("Tags in InstallPiece=" + getTagsInInstallPiece());
        visualParentsDisagree = checkVisualParentsAgree(this, getTagsInInstallPiece());
        installParentsDisagree = checkInstallParentsAgree(this, getTagsInInstallPiece());
        if (visualParentsDisagree) {
            System.err.println("Tags not Consistent for Install Piece =" + this);
            System.err.println("Tags =" + getTagsInInstallPiece());
        }
        DebugLog.log("*All Visual parent's Agree= " + !visualParentsDisagree + "\n*All Install parent's Agree="
                + !installParentsDisagree);
        return visualParentsDisagree || installParentsDisagree;
    }

    /**
     * Keeps only tags the installer still holds; if the installer holds none, every tag is
     * cleared. Removal goes through removeTagFromInstallPiece, so the tag is also stripped from
     * the children.
     */
    public void syncInstallPieceWithTagsInInstaller() {
        if (getTags() == null || getTags().isEmpty()) {
            return;
        }
        Vector vector = getInstaller().getTags();
        if (vector == null || vector.isEmpty()) {
            removeAllTags();
            return;
        }
        Enumeration enumeration = getTags().elements();
        Installer currentInstaller = getInstaller();
        while (enumeration.hasMoreElements()) {
            Tag tag = (Tag) enumeration.nextElement();
            if (!currentInstaller.isThisTagPresentInInstallPiece(tag))
                removeTagFromInstallPiece(tag);
        }
    }

    /**
     * Returns true when an install parent lacks one of the given tags.
     */
    private boolean checkInstallParentsAgree(InstallPiece installpiece, Vector vector) {
        Enumeration enumeration = installpiece.getInstallParents();
        if (enumeration == null)
            return false;
        do {
            if (!enumeration.hasMoreElements())
                break;
            InstallPiece parent = (InstallPiece) enumeration.nextElement();
            // A null or Installer parent ends the check as agreeing, even if parents later in the
            // list would not.
            if (parent == null || (parent instanceof Installer))
                return false;
            if (!pieceHasAllTags(parent, vector)) {
                System.err.println("\nTag association of Install Piece Not Consistent with InstallParent");
                System.err.println("Install Piece=" + installpiece);
                System.err.println("Tags in Install Piece=" + installpiece.getTagsInInstallPiece());
                System.err.println("Parent=" + parent);
                System.err.println("Parent has conflicting tags=" + parent.getTagsInInstallPiece());
                return true;
            }
            DebugLog.log("Install parent agrees piece =" + parent);
            DebugLog.log("Tags in parent=" + parent.getTagsInInstallPiece());
        } while (true);
        return false;
    }

    /**
     * Returns true when a visual ancestor lacks one of the given tags.
     */
    private boolean checkVisualParentsAgree(InstallPiece installpiece, Vector vector) {
        // Climbs one visual parent at a time and stops as agreeing at the root or at an Installer.
        InstallPiece parent = installpiece.getVisualParent();
        if (parent == null) {
            return false;
        }
        if (parent instanceof Installer)
            return false;
        if (!pieceHasAllTags(parent, vector)) {
            System.err.println("\nTag association of Install Piece Not Consistent with Visual Parent");
            System.err.println("Visual parent does not agree - parent=" + parent);
            System.err.println("Tags in conflicting parent=" + parent.getTagsInInstallPiece());
            return true;
        } else {
            DebugLog.log("Visual parent Agrees - " + parent);
            DebugLog.log("Tags in parent=" + parent.getTagsInInstallPiece());
            return checkVisualParentsAgree(parent, vector);
        }
    }

    private boolean pieceHasAllTags(InstallPiece installpiece, Vector vector) {
        if (vector == null || vector.isEmpty())
            return true;
        // InstallSet and DIMReference parents are treated as holding every tag.
        if (installpiece instanceof InstallSet) {
            return true;
        }
        if (installpiece instanceof DIMReference) {
            return true;
        }
        Enumeration enumeration = vector.elements();
        do {
            if (!enumeration.hasMoreElements())
                break;
            Tag tag = (Tag) enumeration.nextElement();
            if (!installpiece.isThisTagPresentInInstallPiece(tag)) {
                return false;
            }
        } while (true);
        return true;
    }

    public boolean doesPieceHaveACRMRule() {
        Vector vector = getAllCRMRulesInPiece();
        if (vector != null && !vector.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the RunningModeChk rules of the piece; the result is never null, only possibly
     * empty.
     */
    public Vector getAllCRMRulesInPiece() {
        Enumeration enumeration = getRules();
        Vector vector = new Vector();
        do {
            if (enumeration == null || !enumeration.hasMoreElements())
                break;
            Rule rule = (Rule) enumeration.nextElement();
            if (rule instanceof RunningModeChk)
                vector.add(rule);
        } while (true);
        return vector;
    }

    /**
     * Each such rule that checks for adding features or repair is also set to check for
     * installation.
     */
    public void forceAddOrRepairRulesToInstallationRule() {
        Vector vector = getAllCRMRulesInPiece();
        if (vector == null)
            return;
        for (Enumeration enumeration = vector.elements(); enumeration != null
                && enumeration.hasMoreElements();) {

            RunningModeChk runningmodechk = (RunningModeChk) enumeration.nextElement();
            if (runningmodechk.getCheckIsAddFeatures() || runningmodechk.getCheckIsRepairInstallation())
                runningmodechk.setCheckIsInstallation(true);
        }

    }

    /**
     * Each such rule that checks for removing features is also set to check for uninstallation.
     */
    public void forceRemoveRulesToUninstallRules() {
        Vector vector = getAllCRMRulesInPiece();
        if (vector == null)
            return;
        for (Enumeration enumeration = vector.elements(); enumeration != null
                && enumeration.hasMoreElements();) {

            RunningModeChk runningmodechk = (RunningModeChk) enumeration.nextElement();
            if (runningmodechk.getCheckIsRemoveFeatures())
                runningmodechk.setCheckIsUninstallation(true);
        }

    }

    /**
     * Iterates a separate list, so removing rules from the piece's own list does not disturb the
     * loop. The rule expression is rebuilt without each removed rule's ID.
     */
    public void ensurePieceHasNoCRMRules() {
        Vector vector = getAllCRMRulesInPiece();
        if (vector == null)
            return;
        for (Enumeration enumeration = vector.elements(); enumeration != null
                && enumeration.hasMoreElements();) {

            RunningModeChk runningmodechk = (RunningModeChk) enumeration.nextElement();
            removeRule(runningmodechk);
            setRuleExpression(ZGUtil.reconstructRuleExpression(getRuleExpression(), runningmodechk.getRuleId()));
        }

    }

    /**
     * With maintenance-mode support enabled the rules are widened; otherwise they are removed
     * altogether.
     */
    public void normalizeIPForMergeofMaintMode() {
        if (installer.getMaintModeConfigs().isMaintModeSupportEnabled())
            forceAddOrRepairRulesToInstallationRule();
        else
            ensurePieceHasNoCRMRules();
    }

    /**
     * Walks both structures, so a piece reachable through both is normalized more than once; a
     * second pass changes nothing, since the flags are already set or the rules are already gone.
     */
    public void normalizeIPForMergeOfMaintModeRecursively() {
        normalizeIPForMergeofMaintMode();
        Enumeration enumeration = getVisualChildren();
        while (enumeration != null && enumeration.hasMoreElements()) {
            InstallPiece visualChild = (InstallPiece) enumeration.nextElement();
            visualChild.normalizeIPForMergeOfMaintModeRecursively();
        }
        enumeration = getInstallChildren();
        while (enumeration != null && enumeration.hasMoreElements()) {
            InstallPiece installChild = (InstallPiece) enumeration.nextElement();
            installChild.normalizeIPForMergeOfMaintModeRecursively();
        }
    }

    public boolean hasInstallChildren() {
        if (installChildren != null && installChildren.size() > 0)
            return true;
        return false;
    }

    public boolean hasVisualChildren() {
        if (visualChildren != null && visualChildren.size() > 0)
            return true;
        return false;
    }

    public String getRuleExpression() {
        return ruleExpression;
    }

    public void setRuleExpression(String ruleExpression) {
        this.ruleExpression = ruleExpression;
    }

    public String[] getResultsAndOtherStringVariablesThatShouldShowUpInVariableListing() {
        return new String[0];
    }

    /**
     * Results of the last search; each search call replaces them. The rule list is replaced only
     * when the piece has rules, so a piece without rules keeps its earlier rule matches.
     */
    private ArrayList variableReferences = new ArrayList();
    private ArrayList variableRuleMatches = new ArrayList();
    private ArrayList variableMatchStrings = new ArrayList();

    public ArrayList getVariableReferencesOfPiece() {
        return variableReferences;
    }

    /**
     * Total of the three match lists at design time; -1 outside design time or when any list is
     * null.
     */
    public int getVariableSearchMatchesInInstallPiece() {
        if (Beans.isDesignTime()) {
            if (variableReferences == null || variableRuleMatches == null || variableMatchStrings == null)
                return -1;
            int i = 0;
            i += variableReferences.size();
            i += variableRuleMatches.size();
            i += variableMatchStrings.size();
            return i;
        } else {
            return -1;
        }
    }

    /**
     * Searches properties, rules and help text in that order and returns true if any of the three
     * found a match; outside design time it returns false and leaves the lists as they are.
     */
    public boolean isVariablePresentInInstallPiece(String variableName, boolean ignoreCase, boolean partialMatch,
            boolean replace, String replacement) {
        if (Beans.isDesignTime()) {
            searchPropertyVariables(variableName, ignoreCase, partialMatch, replace, replacement);
            searchRuleVariables(variableName, ignoreCase, partialMatch, replace, replacement);
            searchHelpText(variableName, ignoreCase, partialMatch, replace, replacement);
            if (variableReferences != null && variableReferences.size() > 0)
                return true;
            if (variableRuleMatches != null && variableRuleMatches.size() > 0)
                return true;
            if (variableMatchStrings != null && variableMatchStrings.size() > 0)
                return true;
        }
        return false;
    }

    private void searchHelpText(String variableName, boolean ignoreCase, boolean partialMatch, boolean replace,
            String replacement) {
        // The list is cleared before the early returns, so an empty or $-containing name leaves no
        // old help-text matches behind.
        variableMatchStrings = new ArrayList();
        if (!Beans.isDesignTime())
            return;
        if (variableName == null || variableName.trim().equals(""))
            return;
        if (variableName.indexOf("$") > -1)
            return;
        // For an exact match the name is wrapped in dollar signs, so "USER_HOME" becomes
        // "$USER_HOME$"; a partial match keeps the bare name and finds any token that contains it.
        // With ignoreCase the search text is upper-cased.
        String searchToken = new String(variableName);
        if (!searchToken.startsWith("$") && !partialMatch)
            searchToken = "$" + searchToken;
        if (!searchToken.endsWith("$") && !partialMatch)
            searchToken = searchToken + "$";
        if (ignoreCase)
            searchToken = searchToken.toUpperCase();
        String title = null;
        String helpText = null;
        // Only InstallPanelAction pieces have help text; other pieces record nothing here.
        if (this instanceof InstallPanelAction) {
            InstallPanelAction installpanelaction = (InstallPanelAction) this;
            title = installpanelaction.getHelp().getTitle();
            helpText = installpanelaction.getHelp().getHelpText();
            ArrayList titleTokens = new ArrayList();
            ArrayList helpTextTokens = new ArrayList();
            if (title == null || title.equals(""))
                title = null;
            else
                titleTokens = extractDollarDelimitedTokens(title);
            if (helpText == null || helpText.equals(""))
                helpText = null;
            else
                helpTextTokens = extractDollarDelimitedTokens(helpText);
            String token;
            for (Iterator iterator = titleTokens.iterator(); iterator != null && iterator.hasNext();) {
                token = (String) iterator.next();
                boolean matched = false;
                if (partialMatch) {
                    if (ignoreCase) {
                        if (token.toUpperCase().indexOf(searchToken) >= 0) {
                            variableMatchStrings.add(token);
                            matched = true;
                        }
                    } else if (token.indexOf(searchToken) >= 0) {
                        variableMatchStrings.add(token);
                        matched = true;
                    }
                } else if (ignoreCase) {
                    if (token.toUpperCase().equals(searchToken)) {
                        variableMatchStrings.add(token);
                        matched = true;
                    }
                } else if (token.equals(searchToken)) {
                    variableMatchStrings.add(token);
                    matched = true;
                }
                // The replacement is wrapped in dollar signs once; because the parameter is
                // reassigned, later matches reuse the wrapped form. replaceDelimitedToken wraps
                // the search text too, so even a partial search replaces only whole $-delimited
                // tokens.
                if (matched && replace) {
                    if (!replacement.startsWith("$"))
                        replacement = "$" + replacement;
                    if (!replacement.endsWith("$"))
                        replacement = replacement + "$";
                    String newTitle = replaceDelimitedToken(title, searchToken, replacement, ignoreCase);
                    Help help = installpanelaction.getHelp();
                    help.setTitle(newTitle);
                    installpanelaction.setHelp(help);
                }
            }

            token = null;
            // Same matching and replacement as the title loop, applied to the help text.
            Iterator helpIterator = helpTextTokens.iterator();
            do {
                if (helpIterator == null || !helpIterator.hasNext())
                    break;
                token = (String) helpIterator.next();
                boolean matched = false;
                if (partialMatch) {
                    if (ignoreCase) {
                        if (token.toUpperCase().indexOf(searchToken) >= 0) {
                            variableMatchStrings.add(token);
                            matched = true;
                        }
                    } else if (token.indexOf(searchToken) >= 0) {
                        variableMatchStrings.add(token);
                        matched = true;
                    }
                } else if (ignoreCase) {
                    if (token.toUpperCase().equals(searchToken)) {
                        variableMatchStrings.add(token);
                        matched = true;
                    }
                } else if (token.equals(searchToken)) {
                    variableMatchStrings.add(token);
                    matched = true;
                }
                if (matched && replace) {
                    if (!replacement.startsWith("$"))
                        replacement = "$" + replacement;
                    if (!replacement.endsWith("$"))
                        replacement = replacement + "$";
                    String newHelpText = replaceDelimitedToken(helpText, searchToken, replacement, ignoreCase);
                    Help help = installpanelaction.getHelp();
                    help.setHelpText(newHelpText);
                    installpanelaction.setHelp(help);
                }
            } while (true);
        }
    }

    /**
     * Delegates to each rule's own search and adds the rule once for every match the rule reports,
     * so the count of matches carries through.
     */
    private void searchRuleVariables(String variableName, boolean ignoreCase, boolean partialMatch, boolean replace,
            String replacement) {
        if (!Beans.isDesignTime())
            return;
        if (variableName == null || variableName.trim().equals(""))
            return;
        if (variableName.indexOf("$") > -1)
            return;
        String searchToken = new String(variableName);
        Enumeration enumeration = getRules();
        if (enumeration == null || !enumeration.hasMoreElements()) {
            return;
        } else {
            variableRuleMatches = new ArrayList();
            do {
                if (!enumeration.hasMoreElements())
                    break;
                Rule rule = (Rule) enumeration.nextElement();
                if (rule.isVariablePresentInInstallPiece(variableName, ignoreCase, partialMatch, replace,
                        replacement)) {
                    int matchCount = rule.getVariableSearchMatchesInInstallPiece();
                    for (int j = 0; j < matchCount; j++)
                        variableRuleMatches.add(rule);

                }
            } while (true);
            return;
        }
    }

    /**
     * The match list is cleared first. A partial search goes to the token-based scan; an exact
     * one, with the bare name kept for replacement, goes to searchAndReplaceProperties. Reflection
     * errors are printed and the matches gathered so far are kept.
     */
    private void searchPropertyVariables(String variableName, boolean ignoreCase, boolean partialMatch,
            boolean replace, String replacement) {
        variableReferences = new ArrayList();
        if (!Beans.isDesignTime())
            return;
        if (variableName == null || variableName.trim().equals(""))
            return;
        if (variableName.indexOf("$") > -1)
            return;
        String searchToken = new String(variableName);
        String originalName = searchToken;
        if (!searchToken.startsWith("$") && !partialMatch)
            searchToken = "$" + searchToken;
        if (!searchToken.endsWith("$") && !partialMatch)
            searchToken = searchToken + "$";
        if (ignoreCase)
            searchToken = searchToken.toUpperCase();
        try {
            if (partialMatch)
                searchPropertiesByToken(ignoreCase, searchToken, replace, replacement);
            else
                searchAndReplaceProperties(ignoreCase, searchToken, replace, replacement, originalName);
        } catch (IntrospectionException introspectionexception) {
            introspectionexception.printStackTrace();
        } catch (IllegalArgumentException illegalargumentexception) {
            illegalargumentexception.printStackTrace();
        } catch (IllegalAccessException illegalaccessexception) {
            illegalaccessexception.printStackTrace();
        } catch (InvocationTargetException invocationtargetexception) {
            invocationtargetexception.printStackTrace();
        } catch (SecurityException securityexception) {
            securityexception.printStackTrace();
        }
    }

    /**
     * Scans the bean properties of the runtime class that are typed String, MagicFolder or Object.
     * For text values every $-delimited token that contains the search text is recorded.
     */
    private void searchPropertiesByToken(boolean ignoreCase, String searchToken, boolean replace, String replacement)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        Object obj = null;
        boolean found = false;
        BeanInfo beaninfo = Introspector.getBeanInfo(getClass());
        PropertyDescriptor propertyDescriptors[] = beaninfo.getPropertyDescriptors();
        if (propertyDescriptors != null) {
            for (int i = 0; i < propertyDescriptors.length; i++) {
                PropertyDescriptor propertydescriptor = propertyDescriptors[i];
                if (propertydescriptor.getPropertyType().equals(java.lang.String.class)) {
                    boolean matched = false;
                    Object value = propertydescriptor.getReadMethod().invoke(this);
                    if (value instanceof String) {
                        String text = (String) value;
                        if (ignoreCase)
                            text = text.toUpperCase();
                        ArrayList tokens = extractDollarDelimitedTokens(text);
                        for (Iterator iterator = tokens.iterator(); iterator != null
                                && iterator.hasNext();) {

                            String token = (String) iterator.next();
                            if (token.indexOf(searchToken) >= 0) {
                                variableReferences.add(token);
                                matched = true;
                            }
                        }

                        // Trace: value "a $HOMEDIR$ b", search "HOME", replacement "PATH" gives
                        // index 3 and length 4, so the value becomes "a $PATHDIR$ b"; the next
                        // search starts at 3 + 4 and finds nothing. The property is written after
                        // each replacement.
                        if (matched && replace) {
                            String original = (String) value;
                            String bareToken = searchToken;
                            if (bareToken.startsWith("$"))
                                bareToken = bareToken.substring(1, bareToken.length());
                            if (bareToken.endsWith("$"))
                                bareToken = bareToken.substring(0, bareToken.length() - 1);
                            int index = (ignoreCase ? original.toUpperCase() : original).indexOf(searchToken);
                            int tokenLength = bareToken.length();
                            String updated = original;
                            for (; index >= 0; index = (ignoreCase ? updated.toUpperCase() : updated).indexOf(searchToken, index + replacement.length())) {
                                String before = updated.substring(0, index);
                                String after = updated.substring(index + tokenLength, updated.length());
                                updated = before + replacement + after;
                                propertydescriptor.getWriteMethod().invoke(this, new Object[] { updated });
                            }

                        }
                    }
                } else if (propertydescriptor.getPropertyType().equals(MagicFolder.class)) {
                    boolean matched = false;
                    Object value = propertydescriptor.getReadMethod().invoke(this);
                    if (value instanceof MagicFolder) {
                        MagicFolder magicfolder = (MagicFolder) value;
                        if (!ignoreCase && magicfolder.getVariableName().indexOf(searchToken) >= 0) {
                            variableReferences.add(propertydescriptor.getName());
                            matched = true;
                        } else if (ignoreCase && magicfolder.getVariableName().toUpperCase().indexOf(searchToken) > 0) {
                            variableReferences.add(propertydescriptor.getName());
                            matched = true;
                        }
                        // Replacement sets the property to each magic folder of the installer
                        // whose variable name equals the replacement text; with no such folder the
                        // property is left unchanged.
                        if (matched && replace) {
                            for (Enumeration enumeration = LifeCycleManager.getInstaller().getMagicFolders()
                                    .elements(); enumeration != null && enumeration.hasMoreElements();) {
                                MagicFolder candidate = (MagicFolder) enumeration.nextElement();
                                if (replacement.equals(candidate.getVariableName()))
                                    propertydescriptor.getWriteMethod().invoke(this, new Object[] { candidate });
                            }

                        }
                    }
                } else if (propertydescriptor.getPropertyType().equals(Object.class)) {
                    boolean matched = false;
                    Object value = propertydescriptor.getReadMethod().invoke(this);
                    if (value instanceof String) {
                        String text = (String) value;
                        if (ignoreCase)
                            text = text.toUpperCase();
                        ArrayList tokens = extractDollarDelimitedTokens(text);
                        for (Iterator iterator = tokens.iterator(); iterator != null
                                && iterator.hasNext();) {

                            String token = (String) iterator.next();
                            if (token.indexOf(searchToken) >= 0) {
                                variableReferences.add(token);
                                matched = true;
                            }
                        }

                        if (matched && replace) {
                            String original = (String) value;
                            String bareToken = searchToken;
                            if (bareToken.startsWith("$"))
                                bareToken = bareToken.substring(1, bareToken.length());
                            if (bareToken.endsWith("$"))
                                bareToken = bareToken.substring(0, bareToken.length() - 1);
                            int index = (ignoreCase ? original.toUpperCase() : original).indexOf(searchToken);
                            int tokenLength = bareToken.length();
                            String updated = original;
                            for (; index >= 0; index = (ignoreCase ? updated.toUpperCase() : updated).indexOf(searchToken, index + replacement.length())) {
                                String before = updated.substring(0, index);
                                String after = updated.substring(index + tokenLength, updated.length());
                                updated = before + replacement + after;
                                propertydescriptor.getWriteMethod().invoke(this, new Object[] { updated });
                            }

                        }
                    }
                }
            }

        }
    }

    /**
     * Collects every $-delimited token of the text, including its delimiters.
     */
    private ArrayList extractDollarDelimitedTokens(String text) {
        char chars[] = text.toCharArray();
        ArrayList tokens = new ArrayList();
        StringBuffer buffer = new StringBuffer();
        char delimiter = '$';
        boolean inToken = false;
        // Example: "a $X$ b $Y" gives ["$X$"]; the unclosed "$Y" is dropped, and "$$" yields the
        // token "$$".
        for (int i = 0; i < chars.length; i++)
            if (!inToken && chars[i] == delimiter) {
                inToken = true;
                buffer = new StringBuffer("$");
            } else if (inToken && chars[i] == delimiter) {
                inToken = false;
                String token = buffer.toString() + "$";
                tokens.add(token);
                buffer = new StringBuffer();
            } else if (inToken) {
                buffer.append(chars[i]);
            }

        return tokens;
    }

    /**
     * Exact-match version: a property's name is recorded once for each occurrence of the wrapped
     * name. Replacement uses the bare original name, which replaceDelimitedToken wraps again, so
     * case is matched through regionMatches, not through the upper-cased search text.
     */
    private void searchAndReplaceProperties(boolean ignoreCase, String searchToken, boolean replace,
            String replacement, String originalName)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        Object obj = null;
        boolean replaced = false;
        BeanInfo beaninfo = Introspector.getBeanInfo(getClass());
        PropertyDescriptor propertyDescriptors[] = beaninfo.getPropertyDescriptors();
        if (propertyDescriptors != null) {
            for (int i = 0; i < propertyDescriptors.length; i++) {
                PropertyDescriptor propertydescriptor = propertyDescriptors[i];
                if (propertydescriptor.getPropertyType().equals(java.lang.String.class)) {
                    boolean matched = false;
                    Object value = propertydescriptor.getReadMethod().invoke(this);
                    if (value instanceof String) {
                        String text = (String) value;
                        if (ignoreCase)
                            text = text.toUpperCase();
                        // Each step cuts the text so that the closing dollar sign of the match
                        // stays at the front. Example: "$A$ and $A$" with "$A$" finds index 0,
                        // keeps "$ and $A$", finds index 6 and keeps "$", so the property name is
                        // recorded twice.
                        for (int j = text.indexOf(searchToken); j >= 0; j = text.indexOf(searchToken)) {
                            variableReferences.add(propertydescriptor.getName());
                            matched = true;
                            text = text.substring(j + searchToken.length() - 1);
                        }

                        if (matched && replace) {
                            String original = (String) value;
                            String source = original;
                            String updated = replaceDelimitedToken(source, originalName, replacement, ignoreCase);
                            propertydescriptor.getWriteMethod().invoke(this, new Object[] { updated });
                        }
                    }
                } else if (propertydescriptor.getPropertyType().equals(MagicFolder.class)) {
                    boolean matched = false;
                    Object value = propertydescriptor.getReadMethod().invoke(this);
                    if (value instanceof MagicFolder) {
                        MagicFolder magicfolder = (MagicFolder) value;
                        // A magic folder matches when its variable name equals the wrapped name
                        // exactly, or ignoring case when asked.
                        if (!ignoreCase && magicfolder.getVariableName().equals(searchToken)) {
                            variableReferences.add(propertydescriptor.getName());
                            matched = true;
                        } else if (ignoreCase && magicfolder.getVariableName().equalsIgnoreCase(searchToken)) {
                            variableReferences.add(propertydescriptor.getName());
                            matched = true;
                        }
                        if (matched && replace) {
                            Enumeration enumeration = LifeCycleManager.getInstaller().getMagicFolders().elements();
                            do {
                                if (enumeration == null || !enumeration.hasMoreElements())
                                    break;
                                MagicFolder candidate = (MagicFolder) enumeration.nextElement();
                                if (replacement.equals(candidate.getVariableName())) {
                                    replaced = true;
                                    propertydescriptor.getWriteMethod().invoke(this, new Object[] { candidate });
                                }
                            } while (true);
                            // When no magic folder has the replacement name, a message dialog is
                            // shown and the property is left unchanged.
                            if (!replaced)
                                JOptionPane.showMessageDialog(null, IAResourceBundle
                                        .getValue("Designer.vars.replace.window.cannotReplace"));
                        }
                    }
                } else if (propertydescriptor.getPropertyType().equals(Object.class)) {
                    boolean matched = false;
                    Object value = propertydescriptor.getReadMethod().invoke(this);
                    if (value instanceof String) {
                        String text = (String) value;
                        if (ignoreCase)
                            text = text.toUpperCase();
                        for (int k = text.indexOf(searchToken); k >= 0; k = text.indexOf(searchToken)) {
                            variableReferences.add(propertydescriptor.getName());
                            matched = true;
                            text = text.substring(k + searchToken.length() - 1);
                        }

                        if (matched && replace) {
                            String original = (String) value;
                            String source = original;
                            String updated = replaceDelimitedToken(source, originalName, replacement, ignoreCase);
                            propertydescriptor.getWriteMethod().invoke(this, new Object[] { updated });
                        }
                    }
                }
            }

        }
    }

    /**
     * Replaces every occurrence of the $-delimited token in the text, ignoring case if asked, by the $-delimited replacement.
     */
    private String replaceDelimitedToken(String text, String token, String replacement, boolean ignoreCase) {
        if (!token.startsWith("$"))
            token = "$" + token;
        if (!token.endsWith("$"))
            token = token + "$";
        if (!replacement.startsWith("$"))
            replacement = "$" + replacement;
        if (!replacement.endsWith("$"))
            replacement = replacement + "$";
        StringBuffer result = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            if (text.regionMatches(ignoreCase, i, token, 0, token.length())) {
                result.append(replacement);
                i += token.length();
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Pre-order like updatePiece: the piece's hook runs before its visual children repeat the
     * walk.
     */
    public void updatePieceBeforeWritingUninstallerScript() {
        updatePieceBeforeWritingUninstallerScriptSelf();

        Enumeration visualChildrenEnumeration = getVisualChildren();
        if (visualChildrenEnumeration != null)
            while (visualChildrenEnumeration.hasMoreElements()) {
                InstallPiece nextElement = (InstallPiece) visualChildrenEnumeration.nextElement();
                if (nextElement != null)
                    nextElement.updatePieceBeforeWritingUninstallerScript();
            }
    }

    public void updatePieceBeforeWritingUninstallerScriptSelf() {
    }

    /**
     * Same pre-order walk as the before-writing pass, calling the after-writing hook on each
     * non-null visual descendant.
     */
    public void updatePieceAfterWritingUninstallerScript() {
        updatePieceAfterWritingUninstallerScriptSelf();
        Enumeration visualChildrenEnumeration = getVisualChildren();
        if (visualChildrenEnumeration != null)
            while (visualChildrenEnumeration.hasMoreElements()) {
                InstallPiece nextElement = (InstallPiece) visualChildrenEnumeration.nextElement();
                if (nextElement != null)
                    nextElement.updatePieceAfterWritingUninstallerScript();
            }

    }

    public void updatePieceAfterWritingUninstallerScriptSelf() {
    }
}
