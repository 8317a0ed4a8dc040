package unnamed;

/** The filler of a grid-bag row: an empty, transparent panel that takes up the room left (a SpacerPanel). */
public class FillerComponent extends SpacerPanel {
}
