package unnamed;

/**
 * The engine a progress panel may be driven by; the panel only keeps it (no caller calls on it).
 */
public interface VPEngine
{
}
