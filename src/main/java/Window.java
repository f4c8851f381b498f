/*
 * Swing window whose button loads a user-chosen image, turns each pixel colour into a fresh
 * terrain cell, links each cell to matching adjacent cells, and writes the grid as brace-wrapped
 * rows into a text area. All rows are built before linking starts, because the linking pass reads
 * the rows above and below. Cancelling the dialog closes the window, and read or lookup errors are
 * only printed.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileSystemView;

public class Window extends JFrame {
	private static final long serialVersionUID = -8255319694373975038L;
	
	// Приватная переменная, которая хранит все возможные клетки.
	private static final HashMap<Long, Cell> colorMap = new HashMap<Long, Cell>() {
		private static final long serialVersionUID = -6947532746333818208L;
		{
			// Keys are 24-bit RGB values as produced by the masking below; entries act as
			// prototypes copied through _new, so connections are never added to these shared
			// instances.
			put(0b00000000000000000000000010101010L, new Cell("NOT_SEA"));
			put(0b00000000000000001010101000000000L, new Cell("FOREST"));
			put(0b00000000000000001010101010101010L, new Cell("SWAMP"));
			put(0b00000000111111110101010101010101L, new Cell("MOUNTAIN"));
			put(0b00000000111111110101010111111111L, new Cell("MOUNT"));
			put(0b00000000101010100101010100000000L, new Cell("CROPS"));
			put(0b00000000101010101010101010101010L, new Cell("ICE"));
			put(0b00000000010101010101010111111111L, new Cell("RIVER"));
			put(0b00000000010101011111111101010101L, new NoRiverCell("NO_RIVER"));
			put(0b00000000010101011111111111111111L, new Cell("WATERFOREST"));
			put(0b00000000111111111111111101010101L, new Cell("BIG_CROPS"));
			put(0b00000000111111111111111111111111L, new Cell("SNOW"));
		}
	};
	
	public Window() {
		JPanel panel = new JPanel(new FlowLayout());
		JButton button = new JButton("LoadAndGen");
		JTextArea result = new JTextArea(10, 60);
		panel.add(button);
		panel.add(result);
		
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
				File selectedFile = null;
				
				int returnValue = fileChooser.showOpenDialog(null);
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					selectedFile = fileChooser.getSelectedFile();
				} else if (returnValue == JFileChooser.CANCEL_OPTION) {
					// Cancelling closes the whole window, not just the dialog.
					dispose();
					return;
				}
				
				try {
					BufferedImage map = ImageIO.read(selectedFile);
					if (map == null) throw new IOException("Not an image: " + selectedFile);
					ArrayList<ArrayList<Cell>> cells = new ArrayList<>();
					
					for (int y = 0; y < map.getHeight(); y++) {
						ArrayList<Cell> row = new ArrayList<>();
						for (int x = 0; x < map.getWidth(); x++) {
							long val = map.getRGB(x, y);
							// getRGB packs alpha into the top byte, so an opaque pixel gives a
							// negative int; masking keeps the RGB bits, so opaque white, -1,
							// becomes 0xFFFFFF.
							if (val < 0) val &= 0x00FFFFFF;
							// Zero pixels are left out, so a row can be shorter than the image
							// width and a cell's list index need not equal its pixel column.
							if (val == 0) continue;
							if (!colorMap.containsKey(val)) throw new IOException("Unknown colour " + Long.toHexString(val) + " at " + x + ", " + y);
							
							row.add(colorMap.get(val)._new());
						}
						cells.add(row);
					}
					
					for (int rowIndex = 0; rowIndex < cells.size(); rowIndex++) {
						ArrayList<Cell> row = cells.get(rowIndex);
						if (row.size() == 0) continue;
						for (int x = 0; x < row.size(); x++) {
							Cell actual = row.get(x);
							// Check left
							if (x > 0) {
								// The neighbour's equals decides, with the current cell as its
								// argument, so the neighbour's kind sets the matching rule.
								if (row.get(x - 1).equals(actual)) {
									actual.connections.add(Connections.LEFT);
								}
							}
							
							// Check right
							if (x < row.size() - 1) {
								if (row.get(x + 1).equals(actual)) {
									actual.connections.add(Connections.RIGHT);
								}
							}
							
							// Check up
							if (rowIndex > 0 && x < cells.get(rowIndex - 1).size()) {
								if (cells.get(rowIndex - 1).get(x).equals(actual)) {
									actual.connections.add(Connections.UP);
								}
							}
							
							// Check down
							if (rowIndex < cells.size() - 1) {
								if (cells.get(rowIndex + 1).size() > x) { 
									if (cells.get(rowIndex + 1).get(x).equals(actual)) {
										actual.connections.add(Connections.DOWN);
									}
								}
							}
						}
					}
					
					String end = "{";
					for (ArrayList<Cell> cellRow : cells) {
						ArrayList<String> temp = new ArrayList<>();
						cellRow.forEach(v -> {
							temp.add(v.toString());
						});
						// Each row adds its cells followed by "},\n{", so rows A and B give
						// "{A},\n{B},\n{", which ends in an open brace.
						end += String.join(", ", temp) + "},\n{";
					}
					result.setText(end);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		setMinimumSize(new Dimension(1000, 250));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setContentPane(panel);
		setVisible(true);
	}
	
	public static void main(String[] args) {
		new Window();
	}
}
