package unnamed;

/**
 * A place in an install sequence that a jump action can go to (the jump labels).
 */
public interface JumpTarget {
}
