/*
 * Stands for one zip icon entry found by IconFactory.ZipFileRepository. Its numeric value is the
 * size digits parsed from the entry name, so SizeComperator can rank it, and toString gives the
 * suffix that rebuilds the entry path.
 */
package uic.model;

class Extension
  extends Number
{
    int size;
    String name;
    private final IconFactory.ZipFileRepository repository;
    Extension(IconFactory.ZipFileRepository repository, String size, String ext)
    {
        this.repository = repository;
        this.size = Integer.parseInt(size);
        name = ext;
    }
    
    public String toString()
    {
        return name;
    }
    
    public int intValue()
    {
        return size;
    }

    public double doubleValue()
    {
        return size;
    }

    public float floatValue()
    {
        return size;
    }

    public long longValue()
    {
        return size;
    }

}
