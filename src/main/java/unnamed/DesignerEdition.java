package unnamed;

// The name of the designer's edition (15 = Professional, 20 = Premier, 25 = Premier with Cloud Pack;
// the codes EditionHelper stores in lic.info).
public class DesignerEdition {

    public static String getEditionName() {
        // Codes are checked from the highest down, so 25 wins over 20 and 15. No code at all gives
        // Trial.
        if (EditionFlags.isEdition(25)) {
            return "Premier Edition with Cloud Pack";
        } else if (EditionFlags.isEdition(20)) {
            return "Premier Edition";
        } else if (EditionFlags.isEdition(15)) {
            return "Professional Edition";
        }
        return "Trial Edition";
    }
}
