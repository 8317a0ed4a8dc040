/*
 * Holds keyboard focus on itself while visible: showing it attaches its listeners, makes it its
 * own next focusable component and requests focus twice, while hiding it detaches everything.
 * Losing focus, being moved or shown, mouse motion and clicks all send focus back to it, and a
 * click also beeps. The static refocus and getToolkit helpers let the anonymous listeners reach
 * the instance's private focus request and cached toolkit.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

public class FocusTrapComponent extends JComponent {
    
    /**
     * Cached so the click listener can beep through it.
     */
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * The listeners are created once, so setVisible adds and removes the same instances.
     */
    public ComponentAdapter componentListener;
    public FocusAdapter focusListener;
    public MouseAdapter mouseListener;
    public MouseMotionAdapter mouseMotionListener;
    public KeyAdapter keyListener;
    
    public FocusTrapComponent() {
        super();
        createListeners();
        setOpaque(false);
    }
    
    private void createListeners() {
        componentListener = new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                refocus(FocusTrapComponent.this);
            }
            
            @Override
            public void componentShown(ComponentEvent e) {
                // Default focus is requested first, then after a yield focus is requested again,
                // and grabFocus takes it without asking the window.
                requestDefaultFocus();
                Thread.yield();
                refocus(FocusTrapComponent.this);
                grabFocus();
            }
        };
        
        focusListener = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                refocus(FocusTrapComponent.this);
            }
        };
        
        mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                getToolkit(FocusTrapComponent.this).beep();
                refocus(FocusTrapComponent.this);
            }
        };
        
        mouseMotionListener = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                refocus(FocusTrapComponent.this);
            }
        };
        
        keyListener = new KeyAdapter() {
        };
                            
    }
    
    /**
     * Both overrides keep a plain JComponent eligible for the focus requests that refocus makes.
     */
    @Override
    public boolean isFocusTraversable() { return true; }
    @Override
    public boolean isRequestFocusEnabled() { return true; }

    private void requestFocusTwice() {
        // Nothing is requested while hidden; the second request after the yield repeats the first
        // once other threads have had a chance to run.
        if(isVisible()) {
            requestFocus();
            Thread.yield();
            requestFocus();
        }

    }
    
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        if(visible) {              
            addComponentListener(componentListener);
            addFocusListener(focusListener);
            addMouseListener(mouseListener);
            addMouseMotionListener(mouseMotionListener);
            addKeyListener(keyListener);
        
            // Tab traversal from this component leads back to itself; hiding clears this before
            // removing the listeners.
            setNextFocusableComponent(this);
            
            requestFocusTwice();
            
        } else {
            setNextFocusableComponent(null);
            
            removeComponentListener(componentListener);
            removeFocusListener(focusListener);
            removeMouseListener(mouseListener);
            removeMouseMotionListener(mouseMotionListener);
            removeKeyListener(keyListener);
        }
        
    }
    
    public static void refocus(FocusTrapComponent trapper) {
        trapper.requestFocusTwice();
    }
    
    public static Toolkit getToolkit(FocusTrapComponent trapper) {
        return trapper.toolkit;
    }
}
