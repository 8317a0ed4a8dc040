/*
 * Adds undo, redo and a clipboard context menu to one JTextComponent at a time. It does this by
 * registering as the component's key and mouse listener and as its document's undoable-edit
 * listener. Edits land in an UndoManager created lazily on the first edit. Control or Meta with Z
 * undoes, adding Shift redoes, and the popup's item states are recomputed on every show. After
 * undo, redo, cut, paste or clear, a registered ChangeListener receives a ChangeEvent. On Mac OS X
 * in an authenticated run, a plain click opens a native secure text prompt whose result replaces
 * the text.
 */
package unnamed;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * <code>TextUndoSupport</code> encapsulates the UI features like cut, copy and paste
 * for text.
 *
 */
public class TextUndoSupport implements UndoableEditListener, MouseListener, KeyListener, ActionListener {
	
	// The size of the undo stack
	private int undoLimit = 128;

	// ~ Static fields/initializers

	private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

	// ~ Instance fields

	/** The underlying undo manager for recording and storing undoable edits. */
	private UndoManager undoManager;

	/**
	 * Created by buildPopupMenu and reused; showPopup updates their enabled state and the undo
	 * item's label each time the menu opens.
	 */
	private JPopupMenu popupMenu = null;
	private JMenuItem undoItem = null;
	private JMenuItem cutItem = null;
	private JMenuItem copyItem = null;
	private JMenuItem pasteItem = null;
	private JMenuItem clearItem = null;
	private JMenuItem selectAllItem = null;
	private JMenuItem redoItem = null;
	
	private JTextComponent textComponent = null;
	private Document document = null;
	
	private ChangeListener listener = null;
	private static final ChangeEvent defaultEvent = new ChangeEvent(new Object());
	/**
	 * Holds a shared event with a throwaway source until a component is attached; after that,
	 * events name that component as source.
	 */
	private ChangeEvent changeEvent = defaultEvent;
	/**
	 * While true, edits are neither recorded nor allowed to create the undo manager.
	 */
	private boolean undoSuppressed = false;
	
	public TextUndoSupport() {
		// With no target the menu is still built, and showPopup returns at once until setTarget
		// supplies a component.
		this( null, null );
	}
	
	public TextUndoSupport( JTextComponent textComponent, ChangeListener  listener ) {
		setTarget( textComponent, listener );
		buildPopupMenu();
	}

	/**
	 * Listeners come off the old component and document before the new ones are attached, so
	 * events from the old component stop reaching this object. Passing null detaches without
	 * attaching anything.
	 */
	public void setTarget( JTextComponent textComponent, ChangeListener  listener ) {

		this.listener = listener;

		if ( this.textComponent != null ) {
			this.changeEvent = defaultEvent;
			this.textComponent.removeKeyListener( this );
		    this.textComponent.removeMouseListener( this );
		}
		
		// History is discarded when the component changes or its document differs from the one
		// last tracked. Re-targeting the same component with the same document keeps the undo
		// stack.
		if ( this.textComponent != textComponent || ( textComponent != null && textComponent.getDocument() != document ) ) {
			this.undoManager = null;
		}
		this.textComponent = textComponent;
	    
		if ( document != null ) {
			document.removeUndoableEditListener( this );
		}
		
		if ( this.textComponent != null ) {
		    this.changeEvent = new ChangeEvent( this.textComponent );
		    this.document = this.textComponent.getDocument();
			if ( document != null ) {
				document.addUndoableEditListener( this );
			}
		    this.textComponent.addKeyListener( this );
		    this.textComponent.addMouseListener( this );
		}

	}
	
	/**
	 * Applies to the current manager at once and to any manager that createUndoManager makes
	 * later.
	 */
	public void setUndoLimit( int setting ) {
		undoLimit = setting;
		if ( undoManager != null ) {
			undoManager.setLimit( undoLimit );
		}
	}
	
	/**
	 * Menu order is undo, separator, copy, cut, paste, clear, separator, select all. Labels come
	 * from IAResourceBundle, and every item reports to actionPerformed.
	 */
	public void buildPopupMenu() {
		
		popupMenu = new JPopupMenu( "popup" );
		popupMenu.setLightWeightPopupEnabled(true);
		popupMenu.setFont(FontSettings.defaultFont);
		
		undoItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" ) );
		undoItem.addActionListener( this );
		undoItem.setFont( FontSettings.defaultFont );
		popupMenu.add( undoItem );

		popupMenu.addSeparator();
		
		copyItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.copy" ) );
		copyItem.addActionListener( this );
		copyItem.setFont( FontSettings.defaultFont );
		popupMenu.add( copyItem );
		
		cutItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.cut" ) );
		cutItem.addActionListener( this );
		cutItem.setFont( FontSettings.defaultFont );
		popupMenu.add( cutItem );
		
		pasteItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.paste" ) );
		pasteItem.addActionListener( this );
		pasteItem.setFont( FontSettings.defaultFont );
		popupMenu.add( pasteItem );
		
		clearItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.clear" ) );
		clearItem.addActionListener( this );
		clearItem.setFont( FontSettings.defaultFont );
		popupMenu.add( clearItem );
		
		popupMenu.addSeparator();
		
		selectAllItem = new JMenuItem( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.selectAll" ) );
		selectAllItem.addActionListener( this );
		selectAllItem.setFont( FontSettings.defaultFont );
		popupMenu.add( selectAllItem );
		
	}
	
	/**
	 * Does nothing without a manager. On success the listener is notified; when nothing can be
	 * redone the toolkit beeps instead.
	 */
	private void redo() {
		try {
			if ( undoManager != null ) {
				undoManager.redo();
				fireStateChanged();
			}
		} catch ( CannotRedoException cre ) {
			toolkit.beep();
		}
	}
	
	private void undo() {
		try {
			if ( undoManager != null ) {
				undoManager.undo();
				fireStateChanged();
			}
		} catch (CannotUndoException cue) {
			toolkit.beep();
		}
	}
	
	private void fireStateChanged() {
		if ( listener != null ) {
			listener.stateChanged( changeEvent );
		}
	}

	public void actionPerformed( ActionEvent e ) {
		
		Object source = e.getSource();
		
		// undo/redo
		if ( source == undoItem ) {
			// One menu item serves both actions. Its label, set in showPopup, decides whether undo
			// or redo runs, so the literal Redo here must match the label written there.
			String text = ((JMenuItem)e.getSource()).getText();
			if ( undoManager != null &&
				 IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" ).equals( text ) ) 
			{
				undo();
			} else if ( undoManager != null &&
						"Redo".equals( text ) ) 
			{
				redo();
			}
		}
		// copy
		else if ( source == copyItem ) {
			 // Clipboard actions need a non-null component; the menu only opens from showPopup,
			 // which returns early when there is none.
			 textComponent.copy();
		}
		// cut
		else if ( source == cutItem ) {
			textComponent.cut();
			fireStateChanged();
		}
		// paste
		else if ( source == pasteItem ) {
			textComponent.paste();
			fireStateChanged();
		}
		// clear
		else if ( source == clearItem ) {
			if ( textComponent.isEditable() && textComponent.isEnabled() ) {
				try {
					Caret caret = textComponent.getCaret();
					// The dot and mark can sit either way round. With dot 10 and mark 4 the range
					// is 4 to 10 and six characters are removed. An empty selection removes
					// nothing and sends no notification.
					int min = Math.min(caret.getDot(), caret.getMark());
					int max = Math.max(caret.getDot(), caret.getMark());
					if ( min != max ) {
						textComponent.requestFocus();
						textComponent.getDocument().remove( min, max-min );
						fireStateChanged();
					}
				} catch (BadLocationException ble) {
				}
			}
		}
		// select all
		else if ( source == selectAllItem ) {
			textComponent.requestFocus();
			textComponent.selectAll();
		}
	}
	
	/**
	 * Runs only outside design time, on Mac OS X in an authenticated run, and only for an
	 * editable, enabled component. The native service class is loaded and invoked by reflection
	 * with the localized title, prompt, OK and Cancel labels, the current text and false. A String
	 * result replaces the text and anything else leaves it unchanged. Every reflective failure is
	 * logged and swallowed.
	 */
	private void showSecureTextInput() {
		
		if (Beans.isDesignTime()) {
			return;
		}
		
		if ( ZGUtil.MACOSX ) {
			if ((ZGUtil.MACOSX && (ZGUtil.isRunningAuthenticated()))) {
				
				if ( textComponent == null ) {
					return;
				}
				
				if ( !textComponent.isEditable() ) {
					return;
				}
				
				if ( !textComponent.isEnabled() ) {
					return;
				}
				
				try {
					Class cocoaClass = Class.forName("com.zerog.ui.gui.swing.OSXSecureTextInputServices");
					if (cocoaClass != null) {
						Object cocoaClassObject = cocoaClass.newInstance();
						Method cocoaTextInput = cocoaClass.getMethod("showTextFieldAndGetInput",new Class[] {String.class, String.class, String.class, String.class, String.class, Boolean.TYPE});
						if (cocoaTextInput != null && cocoaClassObject != null) {
							Object secureText = cocoaTextInput.invoke(cocoaClassObject, new Object[] {
								IAResourceBundle.getValue("Installer.JZGTextComponentUtil.secureText.title"),
								IAResourceBundle.getValue("Installer.JZGTextComponentUtil.secureText.messagePrompt"),
								IAResourceBundle.getValue("Installer.Customizer.ok"),
								IAResourceBundle.getValue("Installer.Customizer.cancel"),
								textComponent.getText(),
								new Boolean(false)});
							if (secureText != null && secureText instanceof String) {
								String text = (String)secureText;
								textComponent.setText(text);
								// After setText, an InstallerTextField target also gets
								// notifyTextChanged.
								if (textComponent instanceof InstallerTextField) {
									((InstallerTextField) textComponent).notifyTextChanged();
								}
							}
							cocoaClassObject = null;
							cocoaClass = null;							
						} else {
							DebugLog.log("Could not get access to the secure text services method...");
						}
					}
				} catch (ClassNotFoundException classNotFoundException) {
					DebugLog.log("Secure text services exception: " + classNotFoundException.getMessage());
				} catch (NoSuchMethodException noSuchMethodException) {
					DebugLog.log("Secure text services exception: " + noSuchMethodException.getMessage());
				} catch (SecurityException securityException) {
					DebugLog.log("Secure text services exception: " + securityException.getMessage());
				} catch (IllegalAccessException illegalAccessException) {
					DebugLog.log("Secure text services exception: " + illegalAccessException.getMessage());
				} catch (IllegalArgumentException illegalArgumentException) {
					DebugLog.log("Secure text services exception: " + illegalArgumentException.getMessage());
				} catch (InvocationTargetException invocationTargetException) {
					DebugLog.log("Secure text services exception: " + invocationTargetException.getMessage());			
				} catch (InstantiationException instantiationException) {
					DebugLog.log("Secure text services exception: " + instantiationException.getMessage());
				}
			}
		}
	}

	/**
	 * A read-only or disabled component gets no manager, so the triggering edit is dropped and the
	 * next edit tries again.
	 */
	private void createUndoManager() {
		if ( textComponent.isEditable() && textComponent.isEnabled() ) {
			undoManager = new UndoManager();
			undoManager.setLimit( undoLimit );
		}
	}

	public void setUndoSuppressed( boolean suppressed ) {
		undoSuppressed = suppressed;
	}
	
	/**
	 * Each recorded edit goes into the manager, which discards the oldest edits once undoLimit is
	 * reached.
	 */
	public void undoableEditHappened( UndoableEditEvent e ) {
		if ( !undoSuppressed ) {
			if ( undoManager == null ) {
				createUndoManager();
			}
			if ( undoManager != null ) {
				undoManager.addEdit( e.getEdit() );
			}
		}
	}

	/**
	 * Any key press hides an open popup before the shortcut check.
	 */
	public void keyPressed( KeyEvent e ) { 
		
		if ( popupMenu != null ) {
			popupMenu.setVisible( false );
		}
		
		// check for command or control,shift,"z"
		if ( e.getKeyCode() == KeyEvent.VK_Z &&
			 (e.isMetaDown() || e.isControlDown()) ) 
		{
			// Undo and redo are actually the same action, distinguished only
			// by the presence of shift.
			if ( e.isShiftDown() ) {
				redo();
			} else {
				undo();
			}
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyTyped( KeyEvent e ) {
		
	}

	public void showPopup( int x, int y ) {
	
		if ( textComponent == null ) {
			return;
		}
		
		if ( !textComponent.isEnabled() ) {
			return;
		}
		
		textComponent.requestFocus();
		
		// An empty selection counts as no selection, so cut, copy and clear stay disabled.
		String selectedText = textComponent.getSelectedText();
		if ( selectedText != null && selectedText.equals( "" ) ) {
			selectedText = null;
		}
		
		// get text from system clipboard for paste
		String pasteText = null;
		// Reads the system clipboard as plain text; empty text or any failure to get string data
		// disables paste.
		Transferable contents = toolkit.getSystemClipboard().getContents(this);
		if ( contents != null ) {
			try {
				pasteText = (String)contents.getTransferData( DataFlavor.stringFlavor );
				if ( pasteText != null && pasteText.equals( "") ) {
					pasteText = null;
				}
			} catch (Exception e) {
				// some non-plain or plain text formats may not be supported
				pasteText = null;
			}
		}
		
		boolean textIsEditable = textComponent.isEditable();
		
		// undo/redo item
		if ( textIsEditable && undoManager != null ) {
			// Undo wins over redo, so the item offers Redo only when nothing is left to undo, for
			// example right after undoing the only edit.
			if (undoManager.canUndo()) {
				undoItem.setText( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" ) );
				undoItem.setEnabled(true);
			} else if (undoManager.canRedo()) {
				undoItem.setText( "Redo" );
				undoItem.setEnabled(true);
			} else {
				undoItem.setText( IAResourceBundle.getValue( "Installer.JZGTextComponentUtil.undo" )  );
				undoItem.setEnabled(false);
			}
		} else {
			undoItem.setEnabled(false);
		}
		
		// cut
		cutItem.setEnabled( textIsEditable && selectedText != null );
		
		// copy
		copyItem.setEnabled( selectedText != null );
		
		// paste
		pasteItem.setEnabled( textIsEditable && pasteText != null );
		
		// clear
		clearItem.setEnabled( textIsEditable && selectedText != null );
		
		// select all
		selectAllItem.setEnabled( textComponent.getDocument().getLength() > 0 );
			
		if ( popupMenu != null ) {
			popupMenu.show( textComponent, x, y );
		}
		
	}

	public void mousePressed( MouseEvent e ) {
		
		// The popup trigger is checked on both press and release because platforms differ in which
		// event reports it.
		if ( e.isPopupTrigger() ) {
			showPopup( e.getX(), e.getY() );
		}
		
	}

	public void mouseReleased( MouseEvent e ) {
		
		if ( e.isPopupTrigger() ) {
			showPopup( e.getX(), e.getY() );
		} else if ( isSecureInputClick( e ) ) {
			showSecureTextInput();
		}
		
	}
	
	/**
	 * True only on Mac OS X for a left, middle or right button release with neither Control nor
	 * Alt held.
	 */
	private boolean isSecureInputClick( MouseEvent e ) {
		
		// Check for mouse click (one of left, middle or right)
		boolean isAnyMouseButton = (SwingUtilities.isLeftMouseButton(e) || 
									SwingUtilities.isMiddleMouseButton(e) || 
									SwingUtilities.isRightMouseButton(e)) ? true : false;
		
		// If control is pressed...
		boolean isPressed = e.isControlDown();
		
		boolean isCancelOption = e.isAltDown();
		
		if ( ZGUtil.MACOSX && isAnyMouseButton && !isPressed && !isCancelOption ) {
			return true;
		}
		
		return false;
		
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	} 

	public void mouseExited(MouseEvent e) {

	} 
	
	
}
