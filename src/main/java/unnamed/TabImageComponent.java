package unnamed;

import java.awt.Component;
import java.awt.Image;

public class TabImageComponent extends Component {
    public boolean selected = false;
    public boolean enabled = false;

    public String downName = null;
    public String upName = null;
    public String overName = null;
    public String overSelectedName = null;
    public String pressedName = null;

    public Image downImage = null;
    public Image upImage = null;
    public Image overImage = null;
    public Image overSelectedImage = null;
    public Image pressedImage = null;

    public TabImageComponent() {
        super();
        overName = "tabOver.png";
        downName = "tabDown.png";
        upName = "tabUp.png";
        overSelectedName = overName;
        pressedName = downName;
        downImage = MirebexGraphicsUtil.loadImageFor("com/zerog/ia/designer/images/" + downName, this);
        upImage = MirebexGraphicsUtil.loadImageFor("com/zerog/ia/designer/images/" + upName, this);
        overImage = MirebexGraphicsUtil.loadImageFor("com/zerog/ia/designer/images/" + overName, this);
        overSelectedImage = MirebexGraphicsUtil.loadImageFor("com/zerog/ia/designer/images/" + overSelectedName, this);
        pressedImage = MirebexGraphicsUtil.loadImageFor("com/zerog/ia/designer/images/" + pressedName, this);
    }

    public TabImageComponent(String overName, String downName, String upName, String pressedName, String overSelectedName) {
        super();
        this.overName = overName;
        this.downName = downName;
        this.upName = upName;
        this.overSelectedName = overSelectedName;
        this.pressedName = pressedName;
        downImage = MirebexGraphicsUtil.loadImageFor(downName, this);
        upImage = MirebexGraphicsUtil.loadImageFor(upName, this);
        overImage = MirebexGraphicsUtil.loadImageFor(overName, this);
        overSelectedImage = MirebexGraphicsUtil.loadImageFor(overSelectedName, this);
        pressedImage = MirebexGraphicsUtil.loadImageFor(pressedName, this);
    }

    public synchronized Image getDownImage() {
        return downImage;
    }

    public synchronized Image getUpImage() {
        return upImage;
    }

    public synchronized Image getOverSelectedImage() {
        return overSelectedImage;
    }

}
