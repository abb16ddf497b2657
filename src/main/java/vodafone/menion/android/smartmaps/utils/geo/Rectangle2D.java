package vodafone.menion.android.smartmaps.utils.geo;

/**
 * The Rectangle2D class describes a rectangle defined by a location (x,y) and dimension (w x h).
 * This class is only the abstract superclass for all objects that store a 2D rectangle.
 */
public abstract class Rectangle2D  {

    protected Rectangle2D() {}

    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Rectangle2D) {
            Rectangle2D rect = (Rectangle2D) obj;
            // Exact comparison of all four doubles; any two subclasses holding equal values
            // compare equal.
            return ((rect.getX() == getX())
                    && (rect.getY() == getY())
                    && (rect.getWidth() == getWidth())
                    && (rect.getHeight() == getHeight()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Weighted sum of the four bit patterns with distinct multipliers, folded to 32 bits by
        // XORing the halves; overflow wraps.
        long bits;
        bits = Double.doubleToLongBits(getX());
        bits += Double.doubleToLongBits(getY()) * 37;
        bits += Double.doubleToLongBits(getWidth()) * 43;
        bits += Double.doubleToLongBits(getHeight()) * 47;

        return (((int) bits) ^ ((int) (bits >> 32)));
    }
}
