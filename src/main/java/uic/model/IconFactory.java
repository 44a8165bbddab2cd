package uic.model;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * This classe maintains a list of IconRepositories and returns icons
 * respecting the sizes or fallbacks.
 * 
 */
public class IconFactory
{
    /**
     * Searched in order of addition; the first repository yielding a decodable image wins.
     */
    private List repositories;
    
    public IconFactory()
    {
        if (repositories == null)
            repositories = new java.util.Vector();
    }

    /**
     * Add the specified zip file to the list of repositories 
     * @param basePath Zip-Filename
     * @return Successful?
     */
    public boolean addJar(String basePath)
    {
        try
        {
            // The zip file is opened here, so an unreadable file is reported as false and not
            // added.
            repositories.add(new ZipFileRepository(basePath));
        }
        catch (IOException e)
        {
            return false;
        }
        return true;
    }
    
    public boolean addRepository(String baseDir)
    {
        try
        {
            // Fails, and is reported as false, unless baseDir is an existing directory.
            repositories.add(new IconRepository(baseDir));
        }
        catch (IOException e)
        {
            return false;
        }
        return true;
    }
    
    public void addRepository(Repository rep)
    {
        repositories.add(rep);
    }
    
    public ImageIcon getIcon(String path, int size)
    {
        return getIcon(path, size, true);
    }
    
    public ImageIcon getIcon(String path, int size, boolean allowScale)
    {
        BufferedImage bi = null;
        Iterator iter = repositories.iterator();
        // An IOException from one repository moves on to the next. ImageIO.read yields null when
        // no reader fits, which also moves on.
        while ((bi == null) && iter.hasNext())
            try
            {
                Repository r = (Repository)iter.next();
                InputStream is = r.getImage(path, size);
                if (is != null)
                    try
                    {
                        bi = javax.imageio.ImageIO.read(is);
                    }
                    finally
                    {
                        is.close();
                    }
            }
            catch (IOException ex)
            { }
        ;
        if (bi == null)
            return null;
        
        // Only the width is compared to size. Example: a 32-pixel-wide image at size 16 is drawn
        // with factor 0.5. The canvas is always size by size, so a non-square source keeps its
        // proportions and is cropped or left transparent.
        if (allowScale && (bi.getWidth() != size))
        {
            BufferedImage bi2 = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            double f = (double)size/bi.getWidth();
            java.awt.Graphics2D g2 = (java.awt.Graphics2D)bi2.getGraphics();
            AffineTransform at = AffineTransform.getScaleInstance(f,f);            
            g2.setTransform(at);
            g2.drawImage(bi, 0, 0, null);
            bi = bi2;
        }
        return new ImageIcon(bi);
    }
    
    /**
     * Looks for baseDir/NxN/name with .png, then .gif, then .jpg, trying the size directories
     * closest to the requested size first.
     */
    static protected class IconRepository
    	implements Repository
    {
        private String baseDir;
        private List iconSizes;

        public IconRepository(String baseDir)
        	throws IOException
        {
            this.baseDir = baseDir;
            File fBaseDir = new File(baseDir);
            if ((!fBaseDir.exists()) || (!fBaseDir.isDirectory()))
                throw new IOException("Dir is not an existing directory: "+baseDir);  
        }
        
        
        public InputStream getImage(String name, int size)
        	throws IOException
        {
            resort(size);
            Iterator iter = iconSizes.iterator();
            File pic = null;
            while ((pic == null) && iter.hasNext())
            {
                Integer iconSize = (Integer)iter.next();
                // The directory name is rebuilt as width x width, so only square directory names
                // are searched.
                String subDir = String.valueOf(iconSize)+"x"+iconSize+File.separator+name;
                pic = new File(baseDir, subDir+".png");
                if (!pic.exists())
                    pic = new File(baseDir, subDir+".gif");
                if (!pic.exists())
                    pic = new File(baseDir, subDir+".jpg");
                if (!pic.exists())
                    pic = null;
            }
            if (pic == null)
                return null;
            return new FileInputStream(pic);
        }
        
        /**
         * Sorts the shared size list in place on every call; its order only fits the current
         * request.
         */
        private void resort(final int size)
        {
            initSize();
            Collections.sort(iconSizes, new SizeComperator(size));
        }
        
        /**
         * Scans baseDir once; later calls reuse the list even if directories are added. The filter
         * only collects sizes, keeping the first number of each matching name.
         */
        private void initSize()
        {
            if (iconSizes != null)
                return;
            
            final Pattern sizeDir = java.util.regex.Pattern.compile("^(\\d+)x\\d+$");
            iconSizes = new java.util.Vector();

            File rootDir = new File(baseDir);                
            rootDir.listFiles(new FilenameFilter()
            {
                public boolean accept(File dir, String filename)
                {
                    Matcher m = sizeDir.matcher(filename);
                    if (m.matches())
                    {
                        iconSizes.add(new Integer(Integer.parseInt(m.group(1))));
                        return true;
                    }
                    return false;
                }
            });
        }
        
    }
    
    /**
     * A Repository that queries zip entries like <pre>.../name12.png</pre> or <pre>.../name8.gif</pre>
     */
    static protected class ZipFileRepository
    	implements Repository
    {
        private ZipFile sourceFile;

        public ZipFileRepository(String zipFileName)
        	throws IOException
        {
            sourceFile = new ZipFile(zipFileName);
        }
        
        public InputStream getImage(String name, int size)
        	throws IOException
        {
            // Datei mit gleichem Namen finden
            name = name.replace('.', '/');
            Vector v = new Vector();
            // Dots in the name become path separators, and the whole entry name must be the name,
            // a size and an extension. Example: "actions.open" matches "actions/open16.png"; group
            // 1 is "16.png", group 2 is "16".
            Pattern p = Pattern.compile(name+"((\\d+)\\.(gif|png|jpg))");

            for(Enumeration enumeration = sourceFile.entries(); enumeration.hasMoreElements(); )
            {
                ZipEntry ze = (ZipEntry)enumeration.nextElement();
                Matcher m = p.matcher(ze.getName());
                if (m.matches())
                {
                    Extension e = new Extension(this, m.group(2), m.group(1));
                    v.add(e);
                }
            }
            
            if (v.size() == 0)
                return null;
            // gefundene Dateinamen sortieren
            Collections.sort(v, new SizeComperator(size));
            
            // das erste nehmen(z.B. mit gleicher Stufe, max. Stufe usw.)
            Iterator iter = v.iterator();
            // Candidates are tried in order of closeness to size; the first entry still present is
            // opened.
            while (iter.hasNext())
            {
                ZipEntry ze = sourceFile.getEntry(name+iter.next().toString());                
                if (ze != null)                    
                    return sourceFile.getInputStream(ze);
            }        
            return null;
        }
    
    }
    
    /**
     * Simple ClasspathRepository supporting a list of prefixes and postfixes.
     * Also you can enhance the scope by setting alternative ClassLoaders.
     */
    static public class ClasspathRepository
    	implements Repository
    {
        /**
         * Prefixes and postfixes are tried in the order added; since Collections.sort is stable,
         * this order also breaks ties between equal size hints.
         */
        private List extentions = new ArrayList();
        private List prefixes = new ArrayList(1);
        private List classLoaders = new java.util.ArrayList(0);
        
        public ClasspathRepository()
        {
            // Defaults are .gif, then .png, then the bare name.
            addPostfix(".gif");
            addPostfix(".png");
            // as last chance
            addPostfix("");
        }
        
        /**
         * Constructor
         * @param extentions an array of filename-postfixes in the order 
         * that defines the precedence.
         */
        public ClasspathRepository(String[] extentions)
        {
            for (int i=0;i<extentions.length;i++)
            {
                addPostfix(extentions[i]);
            }
        }
        
        /**
         * Constructor
         * @param dirprefixes an array of classpath-prefixes in the order 
         * that defines the precedence.
         * @param extentions an array of filename-postfixes in the order 
         * that defines the precedence.
         */
        public ClasspathRepository(String[] dirprefixes, String[] extentions)
        {
            for (int i=0;i<dirprefixes.length;i++)
                addPrefix(dirprefixes[i]);
            for (int i=0;i<extentions.length;i++)
                addPostfix(extentions[i]);
        }

        /**
         * Adds a new prefix with unkown size.
         * @param dirprefix a classpath-prefix
         */
        public void addPrefix(String dirprefix)
        {
            addPrefix(dirprefix, 0);
        }
        
        /**
         * Adds a new prefix with the specified size.
         * @param dirprefix a classpath-prefix
         * @param size The sizehint or 0 if unkown
         */
        public void addPrefix(String dirprefix, int size)
        {
            // Example: "icons\\16" becomes "icons/16/".
            dirprefix = dirprefix.replace('\\','/');
            if (!dirprefix.endsWith("/"))
                dirprefix += "/";
            prefixes.add(new SizeExtension(dirprefix, size));
        }

        /**
         * Adds a new filename-postfix with unkown size.
         * @param extention a filename-postfix
         */
        public void addPostfix(String extention)
        {
            extentions.add(new SizeExtension(extention, 0));
        }
        
        /**
         * Adds a new filename-postfix with the specified size.
         * @param extention a filename-postfix
         * @param size The sizehint or 0 if unkown
         */
        public void addPostfix(String extention, int size)
        {
            extentions.add(new SizeExtension(extention, size));
        }

        /**
         * Adds a new classloader that is used to find the icon images.
         * @param classForClassLoader a class whose classloader is added; the system classloader if it has none
         */
        public void addClassLoader(Class classForClassLoader)
        {
            // Bootstrap classes report a null class loader, so the system class loader is used
            // instead.
            if (classForClassLoader.getClassLoader() == null)
            {
                addClassLoader(ClassLoader.getSystemClassLoader());
                return;
            }
            addClassLoader(classForClassLoader.getClassLoader());
        }
        
        
        /**
         * Adds a new classloader that is used to find the icon images.
         * @param classLoader the classloader to add
         */
        public void addClassLoader(ClassLoader classLoader)
        {
            // A loader added twice is searched only once.
            if (classLoaders.contains(classLoader))
                return;
            classLoaders.add(classLoader);
        }
        
        
        /**
         * The desired icon is found by the following steps iterating over the loader, prefixes, postfixes and return the image with the sizehint nearest
         * to the specified.
         * <pre>
         * <b>for</b> all classLoaders: <i>(if none was set the icon-class-loader is used)</i>
         *   <b>for</b> all prefixes <i>(often nothing: if none was set add a dummy one (equivalent to empty string))</i>
         *     <b>for</b> all extentions <i>(by default .gif, .png and the empty string: if nothing was set add a dummy one)</i>
         *       <b>if</b> the composed string (prefix + name + extentions) can be found, then it is taken as a candidate.
         * </pre>
         * 
         * @param name A composed String. First all dots are converted to slashes, then prefixes and extentions will be added.
         * @param size A sizehint 
         */
        public InputStream getImage(String name, int size)
	    	throws IOException
	    {
	        name = name.replace('.', '/');
	        Vector v = new Vector();	        

	        // Each do-while runs at least once, so with no loaders, prefixes or postfixes set, the
	        // IconRepository loader, an empty prefix and an empty postfix are still tried.
	        Iterator init = classLoaders.iterator(); 
	        // process all classLoaders
	        do
	        {
	            ClassLoader cl;
	            if (init.hasNext())
	                cl = (ClassLoader)init.next();
	            else
	                cl = (iconRepositoryClass == null ? (iconRepositoryClass = classForName("uic.model.IconFactory$IconRepository")) : iconRepositoryClass).getClassLoader();
	        
		        Iterator presIter = prefixes.iterator(); 
			    // process all prefixes
			    do
			    {	        
			        SizeExtension pre = null;
				    String prefix = "";
				    if (presIter.hasNext())
				    {
				        pre = (SizeExtension)presIter.next();
				        prefix = pre.getName();
				    }
				    Iterator postFixes = extentions.iterator(); 
					// process all postfixes
					do
					{
		       			SizeExtension ext = null;
						if (postFixes.hasNext())
						    ext = (SizeExtension)postFixes.next();
						else
						    ext = new SizeExtension("", 0);
						// An empty composed path, or one made only of slashes, makes charAt throw
						// StringIndexOutOfBoundsException.
						String path = prefix+name+ext.getName();
						// resource names are looked up without leading slashes
						while (path.charAt(0) == '/')
						    path = path.substring(1);
						// Every found combination becomes a candidate; a stream is opened only for
						// the best one after sorting.
						if (cl.getResource(path) != null)
						{
						    v.add(new Potential(path, cl, (pre == null ? 0 : pre.getSize()), ext.getSize()));
						}
							
					} while (postFixes.hasNext());				
			    } while (presIter.hasNext());	    
			} while (init.hasNext());
	        
	        
	        // gefundene Dateinamen sortieren
	        Collections.sort(v, new SizeComperator(size));
	        
	        // jetzt kein URL, dass nach waehlen per IO holen
	        
	        // das erste nehmen(z.B. mit gleicher Stufe, max. Stufe usw.)
	        Iterator iter = v.iterator();
	        // The resource is looked up again; a candidate whose URL is now null is skipped.
	        while (iter.hasNext())
	        {
	            URL url = ((Potential)iter.next()).getURL();	            
	            if (url != null)                    
	                return url.openStream();
	        }        
	        return null;
	    }

        private static class SizeExtension
        {
            private int size;
            private String name;
            public SizeExtension(String ext, int size)
            {
                this.name = ext;
                this.size = size;
            }
            public int getSize()
            {
                return size;
            }
            public String getName()
            {
                return name;
            }
        }
        
        /**
         * Extends Number only so SizeComperator can read its size hint through intValue.
         */
        private static class Potential
        	extends Number
        {
            private int size;
            private String path;
            private ClassLoader cl;
            
            public Potential(String path, ClassLoader cl, int prefixPriority, int extPriority)
            {
                this.path = path;
                // A nonzero prefix size hint takes precedence over the postfix hint; 0 means
                // unknown.
                if (prefixPriority == 0)
                    size = extPriority;
                else
                    size = prefixPriority;
                this.cl = cl;
            }
            
            public java.net.URL getURL()
            {
                return cl.getResource(path);
            }
            
            public double doubleValue()
            {
                return 0;
            }
            
            public float floatValue()
            {
                return 0;
            }
            
            public int intValue()
            {
                return size;
            }
            
            public long longValue()
            {
                return size;
            }
        }
        
    }

    
    public interface Repository
    {        
        public InputStream getImage(String path, int size)
	    	throws IOException;
    }
    

	static Class iconRepositoryClass;
	static Class classForName(String className)
	{
		try
		{ return Class.forName(className); }
		catch (ClassNotFoundException e)
		{ throw new NoClassDefFoundError(e.getMessage()); }
	}

    /**
     * Puts the best match for size first; candidates must be Numbers whose intValue is their size.
     */
    static public class SizeComperator
    	implements java.util.Comparator
    {
        private int size;
        public SizeComperator(int size)
        {
            this.size = size;
        }
        
        public int compare(Object o1, Object o2)
        {
            int i1 = ((Number)o1).intValue();
            int i2 = ((Number)o2).intValue();
            // A higher rating sorts first.
            return rate(i2) - rate(i1);
        }
        
        /**
         * An exact match rates 1000. Smaller sizes lose 1.6 per missing pixel; larger ones lose 1
         * per extra pixel but gain 5. Example for size 16: 16 rates 1000, 24 rates -3, 12 rates
         * -6, 32 rates -11, 8 rates -12, giving the order 16, 24, 12, 32, 8. An unknown hint of 0
         * rates -25.
         */
        private int rate(int i)
        {
            if (i == size)
                return 1000;
            int v = size - i;
            
            if (v > 0)
                v = (int)(-1.6*v);
            if (i > size)
                v += 5;
                
            return v;
        }
    }
    
}
