package vodafone.menion.android.smartmaps.utils.geo;

public abstract class Point2D {
/*
The Point2D class defines a point representing a location in (x,y) coordinate space.
This class is only the abstract superclass for all objects which store a 2D coordinate. The actual storage representation of the coordinates is left to the subclass.
 */
    protected Point2D() { }

    public abstract double getX();

    public abstract double getY();

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Point2D) {
            Point2D p2d = (Point2D) obj;
            // Exact double comparison, so a PointInt and a PointDouble with the same coordinates
            // are equal.
            return (getX() == p2d.getX()) && (getY() == p2d.getY());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the X and Y bit patterns, then folds 64 bits to 32 by XORing the halves.
        long bits = Double.doubleToLongBits(getX());
        bits ^= Double.doubleToLongBits(getY()) * 31;
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    @Override
    public String toString() {
        return "[ X: " + getX() + " Y: " + getY()+ " ]";
    }
}
