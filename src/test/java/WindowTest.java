/*
 * Drives the Window program end to end through Swing: each test writes PNG maps into a temporary
 * folder, starts the program through its main method, presses its LoadAndGen button and picks a
 * file (or cancels) in the file chooser that opens, then checks the text area's contents or
 * whether the frame is still displayable. The window field is set by the first pressAndChoose call
 * in a test and disposed after each test, so every test must call pressAndChoose before it uses
 * the window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private Window window;
	
	@After
	public void close() throws Exception {
		// Disposing on the event thread removes the frame even if a test failed, so a later test's
		// frame search skips it.
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}
	
	@Test
	public void loadAndGenWritesCellsAndLinks() throws Exception {
		int f = 0x00AA00, n = 0x0000AA, s = 0x00AAAA, r = 0x55FF55;
		int[][] map = {
			{f, f, n, s, 0},
			{f, r, f, s, 0},
			{0, 0, 0, 0, 0}
		};
		pressAndChoose(write(map, "map.png"));
		
		// In the first map the bottom row is all black and comes out as an empty brace pair.
		assertEquals("{FOREST + RIGHT + DOWN, FOREST + LEFT + RIGHT, NOT_SEA + NONE, SWAMP + LEFT + DOWN},\n"
				+ "{FOREST + UP, RIVER + NONE, FOREST + UP, SWAMP + UP},\n"
				+ "{},\n{", find(window, JTextArea.class).getText());
		assertTrue(window.isDisplayable());
		
		// Rows shortened by black: a cell links up or down only where that row has a cell at its place.
		pressAndChoose(write(new int[][] {{f, 0, 0}, {f, f, f}, {f, 0, 0}}, "short.png"));
		
		// Here the middle row's first cell gets both UP and DOWN, while its other two cells get
		// neither, because the short rows have cells only at index 0.
		assertEquals("{FOREST + DOWN},\n{FOREST + RIGHT + UP + DOWN, FOREST + LEFT + RIGHT, FOREST + LEFT},\n{FOREST + UP},\n{",
				find(window, JTextArea.class).getText());
	}
	
	@Test
	public void cancelClosesWindow() throws Exception {
		pressAndChoose(null);
		
		assertFalse(window.isDisplayable());
	}
	
	@Test
	public void unreadableFilesLeaveWindowAndText() throws Exception {
		pressAndChoose(new File(folder.getRoot(), "missing.png"));
		pressAndChoose(folder.newFile("empty.txt"));
		// These fail in three ways: a file that does not exist, a file that is not an image, and a
		// PNG holding a colour no other map here uses.
		pressAndChoose(write(new int[][] {{0x00AA00, 0x123456}}, "unknown.png"));
		
		assertTrue(window.isDisplayable());
		assertEquals("", find(window, JTextArea.class).getText());
	}
	
	private File write(int[][] map, String name) throws Exception {
		// The width comes from the first row only, so every row must be as long as the first;
		// black (0) marks empty cells.
		BufferedImage image = new BufferedImage(map[0].length, map.length, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < map.length; y++) {
			for (int x = 0; x < map[y].length; x++) {
				image.setRGB(x, y, map[y][x]);
			}
		}
		File file = folder.newFile(name);
		ImageIO.write(image, "png", file);
		return file;
	}
	
	// Starts the program once, presses its button and chooses the file in the chooser it opens (null cancels).
	private void pressAndChoose(File file) throws Exception {
		if (window == null) {
			Window.main(new String[0]);
			for (Frame frame : Frame.getFrames()) {
				// Frames disposed by earlier tests are no longer displayable, so only this run's
				// frame is taken.
				if (frame instanceof Window && frame.isDisplayable()) {
					window = (Window) frame;
				}
			}
		}
		JButton button = find(window, JButton.class);
		assertEquals("LoadAndGen", button.getText());
		
		CountDownLatch pressed = new CountDownLatch(1);
		// invokeLater rather than invokeAndWait, because the click opens a modal chooser that
		// holds the event thread until it closes, and this thread must stay free to find and close
		// it.
		SwingUtilities.invokeLater(() -> {
			button.doClick();
			pressed.countDown();
		});
		
		JFileChooser chooser = null;
		// Polls for up to 200 × 50 ms, about ten seconds, for a showing dialog that contains a
		// chooser.
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					chooser = find(w, JFileChooser.class);
				}
			}
		}
		JFileChooser dialogChooser = chooser;
		SwingUtilities.invokeAndWait(() -> {
			if (file == null) {
				dialogChooser.cancelSelection();
			} else {
				dialogChooser.setSelectedFile(file);
				dialogChooser.approveSelection();
			}
		});
		// The press counts down only when the button's action ends without an exception.
		assertTrue(pressed.await(10, TimeUnit.SECONDS));
	}
	
	/**
	 * Searches depth-first in component order and returns the first match, or null when the tree
	 * holds none.
	 */
	private static <T extends Component> T find(Container parent, Class<T> type) {
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
