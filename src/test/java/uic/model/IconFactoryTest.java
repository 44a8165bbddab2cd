/*
 * Checks that IconFactory finds icons by name and size in three kinds of repository: a directory
 * tree of size folders, a zip file and a class path with prefixes. Every test writes one-colour
 * PNG images into a temporary folder and reads back the centre colour to tell which source file
 * the returned icon came from. Sizes are chosen so that the nearest stored size, and any scaling
 * to the size asked, can be seen in the icon width.
 */
package uic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IconFactoryTest
{
    /**
     * JUnit makes the folder before each test and deletes it afterwards, so the files do not
     * outlast the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final IconFactory factory = new IconFactory();

    /** Writes a square PNG of the size in one colour. */
    private static void writeImage(File file, int size, Color color) throws Exception
    {
        // Makes any size folder, such as 16x16, that the path needs.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        ImageIO.write(image, "png", file);
    }

    private static Color colorOf(ImageIcon icon)
    {
        BufferedImage image = (BufferedImage)icon.getImage();
        // The pixel at the centre, as an opaque Color, so it equals Color.RED and the like. The
        // cast holds only for icons backed by a BufferedImage.
        return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
    }

    @Test
    public void directoryTreeGivesTheNearestSizeScaledToTheSizeAsked() throws Exception
    {
        File base = folder.newFolder("icons");
        writeImage(new File(base, "16x16/open.png"), 16, Color.RED);
        writeImage(new File(base, "32x32/open.png"), 32, Color.BLUE);
        // A path that does not exist is refused with false.
        assertFalse(factory.addRepository(new File(base, "missing").getPath()));
        assertEquals(true, factory.addRepository(base.getPath()));

        ImageIcon exact = factory.getIcon("open", 16);
        assertEquals(16, exact.getIconWidth());
        assertEquals(Color.RED, colorOf(exact));

        // 32 is nearer to 24 than 16, as a larger icon scales down better
        ImageIcon scaled = factory.getIcon("open", 24);
        assertEquals(24, scaled.getIconWidth());
        assertEquals(Color.BLUE, colorOf(scaled));
        // With the last argument false, the 32 image comes back unscaled.
        assertEquals(32, factory.getIcon("open", 24, false).getIconWidth());

        // A name with no image in any repository gives null.
        assertNull(factory.getIcon("close", 16));
    }

    @Test
    public void zipEntriesAreFoundByDottedName() throws Exception
    {
        File zip = folder.newFile("icons.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        int[] sizes = {8, 22};
        Color[] colors = {Color.RED, Color.GREEN};
        for (int i = 0; i < sizes.length; i++)
        {
            // Each image goes first to its own temporary file, and its bytes are then copied into
            // a zip entry named by folder, name and size.
            File image = folder.newFile("image" + i + ".png");
            writeImage(image, sizes[i], colors[i]);
            out.putNextEntry(new ZipEntry("actions/open" + sizes[i] + ".png"));
            out.write(java.nio.file.Files.readAllBytes(image.toPath()));
            out.closeEntry();
        }
        out.close();
        assertFalse(factory.addJar(new File(folder.getRoot(), "missing.zip").getPath()));
        assertEquals(true, factory.addJar(zip.getPath()));

        // The dotted name reaches the actions folder, and the size is read from the end of the
        // entry name.
        assertEquals(Color.GREEN, colorOf(factory.getIcon("actions.open", 22)));
        // For 9, the 8 image is chosen, 1 away against 13 for the 22 one.
        assertEquals(Color.RED, colorOf(factory.getIcon("actions.open", 9)));
        assertNull(factory.getIcon("actions.close", 22));
    }

    @Test
    public void classpathPrefixesCarrySizeHints() throws Exception
    {
        File root = folder.newFolder("classes");
        writeImage(new File(root, "small/edit.png"), 16, Color.RED);
        writeImage(new File(root, "large/edit.png"), 32, Color.BLUE);
        // Looks for names ending in .png under each prefix. Images under a prefix count as the
        // size given with it.
        IconFactory.ClasspathRepository repository = new IconFactory.ClasspathRepository(new String[] {".png"});
        repository.addPrefix("small", 16);
        repository.addPrefix("large", 32);
        // The loader sees only the temporary folder, so the two images written there are the only
        // ones found.
        repository.addClassLoader(new URLClassLoader(new URL[] {root.toURI().toURL()}));
        factory.addRepository(repository);

        assertEquals(Color.RED, colorOf(factory.getIcon("edit", 16)));
        // The large image, counted as 32, is scaled down to the 30 asked.
        ImageIcon icon = factory.getIcon("edit", 30);
        assertEquals(30, icon.getIconWidth());
        assertEquals(Color.BLUE, colorOf(icon));
    }
}
