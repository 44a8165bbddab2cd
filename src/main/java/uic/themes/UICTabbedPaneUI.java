package uic.themes;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import uic.widgets.GuiHelper;
import uic.widgets.UICArrowButton;

/**
 * The UICTabbedPaneUI is a Look & Feel of the TabbedPaneUI
 * which modifies all elements which are specific for
 * the appearance of the tab library to provide an elegant look and feel.
 * 
 * The tab labels are thought to be attached to the tab content with some
 * buttons wich present the tabs and allow to scroll them.
 */
public class UICTabbedPaneUI extends MetalTabbedPaneUI {
	/**
	 * The broken line which is rendered when
	 * the first tabs are scrolled out of view.
	 */
	protected GeneralPath brokenLine = null;
	/**
	 * The path which is filled when
	 * not all tabs can be displayed.
	 */
	protected GeneralPath brokenFill = null;
	/**
	 * Image of the gradient used
	 * to fill the background.
	 */
	protected BufferedImage gradientBackground = null;
	/**
	 * Image of the gradient used to
	 * fill the background for the selected tab.
	 */
	protected BufferedImage gradientSelectedBackground = null;
	/**
	 * Amount of extra pixels
	 * to subtract or add to the tab 
	 * label to emphasize its
	 * selection.
	 */
	protected int selectionExtraHeight = 3;

	/**
	 * Preserved and changed ActionListeners
	 * which are used for the scrolling buttons.
	 */
	protected ActionListener[] buttonListeners;
	/**
	 * The scroll buttons to browse the displayed
	 * tabs.
	 */
	private JButton tabPaneButtons[];
	/**
	 * Offset which has to be added
	 * to the positions of the tabs.
	 */
	private int tabPlacementOffset = 0;
	/**
	 * Displacement used to move the tabs.
	 * This value is the number of pixels to move
	 * a tab beneath the others.
	 */
	private int browseOffset = 0;
	/**
	 * Dimension of the current buttons.
	 */
	private Dimension buttonSize = new Dimension(16, 17);
	/**
	 * States whether the last tab is visible at the current configuration.
	 */
	private boolean lastTabVisible = true;

	/**
	 * Constructs an UICTabbedPaneUI in accordance to the determined TabbedPane.
	 * 
	 * @param comp
	 * @return The TabbedPaneUI used to draw the TabbedPane.
	 */
	public static ComponentUI createUI(final JComponent comp) {
		// comp must be a JTabbedPane, or the cast throws.
		JTabbedPane tp = (JTabbedPane) comp;

		// LEFT and RIGHT get the plain Metal UI because this layout places tabs only in one
		// horizontal row, at the top or bottom.
		if (tp.getTabPlacement() == JTabbedPane.LEFT
				|| tp.getTabPlacement() == JTabbedPane.RIGHT) {
			return new MetalTabbedPaneUI();
		} else {
			return new UICTabbedPaneUI();
		}
	}
	/**
	 * This method installs the UI and creates
	 * the arrow buttons used to scroll the tab list.
	 * 
	 * @see javax.swing.plaf.metal#installUI(javax.swing.JComponent)
	 */
	public void installUI(JComponent c) {
		// tabPane must be set before createLayoutManager, which captures it.
		tabPane = (JTabbedPane) c;

		c.setLayout(createLayoutManager());

		// The buttons must exist before installComponents and installListeners iterate over them.
		tabPaneButtons = new JButton[2];

		ArrowButton but = new ArrowButton(WEST);
		but.setMargin(new Insets(3, 5, 3, 1));
		tabPaneButtons[0] = but;

		but = new ArrowButton(EAST);
		but.setMargin(new Insets(3, 1, 3, 5));
		tabPaneButtons[1] = but;

		installDefaults();
		installComponents();
		installListeners();
		installKeyboardActions();

		// This UI always lays tabs out in exactly one run.
		runCount = 1;
		selectedRun = 0;

		// One scroll click moves the tabs by ten bold 'X' widths. With an 8 px 'X' this is 80 px.
		browseOffset = getFontMetrics().charWidth('X') * 10;
		setMaxTabHeight(getFontMetrics().getHeight());
	}

	/**
	 * This method appends a call, uninstalling the components.
	 * The following call of the inherited method should be obvious.
	 * 
	 * @see #uninstallComponents()
	 * @see javax.swing.plaf.metal#uninstallUI(javax.swing.JComponent)
	 */
	public void uninstallUI(JComponent c) {
		// This removes the buttons added by installComponents.
		uninstallComponents();

		super.uninstallUI(c);
	}

	/**
	 * Returns the MouseListener to handle request for tab selection.
	 * 
	 * @see MouseHandler
	 * @see javax.swing.plaf.metal#createMouseListener()
	 */
	protected MouseListener createMouseListener() {
		return new MouseHandler(this);
	}

	/**
	 * Returns the ChangeListener which is used to handle the displayed 
	 * parts of the TabbedPane. 
	 * 
	 * @see TabSelectionHandler
	 * @see javax.swing.plaf.metal#createChangeListener()
	 */
	protected ChangeListener createChangeListener() {
		return new TabSelectionHandler();
	}

	/**
	 * Returns a LayoutManager to handle the components shown there.
	 * 
	 * @see SingleRowTabbedLayout
	 * @see javax.swing.plaf.basic. BasicTabbedPaneUI#createLayoutManager()
	 */
	protected LayoutManager createLayoutManager() {
		return new SingleRowTabbedLayout(this, tabPane);
	}

	/**
	 * Adds the scroll buttons to the TabbedPane.
	 * It also makes the buttons visible.
	 */
	protected void installComponents() {
		JButton[] buttons = tabPaneButtons;

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setVisible(true);
			tabPane.add(buttons[i], null);
		}
	}

	/**
	 * Removes the scroll buttons from the TabbedPane.
	 */
	protected void uninstallComponents() {
		JButton[] buttons = tabPaneButtons;

		for (int i = 0; i < buttons.length; i++) {
			tabPane.remove(buttons[i]);
		}
	}

	/**
	 * Calls the inherited method and 
	 * sets the ActionListeners of the arrow buttons.
	 * 
	 * @see javax.swing.plaf.basic.BasicTabbedPaneUI#installListeners()
	 */
	protected void installListeners() {
		super.installListeners();
		JButton[] buttons = tabPaneButtons;
		int n = buttons.length;

		buttonListeners = new ActionListener[n];

		// left button
		buttonListeners[0] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JTabbedPane sPane = getTabbedPane();

				// The offset is clamped at 0, so the first tab never moves right of its start.
				// With offset 0 and a browse offset of 80, a click leaves it at 0.
				setTabPlacementOffset(Math.min(0, getTabPlacementOffset()
						+ getBrowseOffset()));

				sPane.repaint();
			}
		};

		// right button
		buttonListeners[1] = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JTabbedPane sPane = getTabbedPane();

				// This step is not clamped here. calculateTabRects pulls the tabs back when the
				// last tab ends short of the tab space.
				setTabPlacementOffset(getTabPlacementOffset()
						- getBrowseOffset());

				sPane.repaint();
			}
		};

		tabPaneButtons[0].addActionListener(buttonListeners[0]);
		tabPaneButtons[1].addActionListener(buttonListeners[1]);
	}

	/**
	 * @return The the TabPlacementOffset.
	 * @see #tabPlacementOffset
	 */
	protected int getTabPlacementOffset() {
		return tabPlacementOffset;
	}

	/**
	 * Sets the TabPlacementOffset.
	 * 
	 * @param offset
	 * @see #tabPlacementOffset
	 */
	protected void setTabPlacementOffset(int offset) {
		tabPlacementOffset = offset;
	}

	/**
	 * @return The number of pixels to browse at one click.
	 */
	protected int getBrowseOffset() {
		return browseOffset;
	}

	/**
	 * Calls the inherited method and removes
	 * the ActionListeners of the scroll buttons.
	 * 
	 * @see javax.swing.plaf.basic.BasicTabbedPaneUI#uninstallListeners()
	 */
	protected void uninstallListeners() {
		super.uninstallListeners();

		JButton[] buttons = tabPaneButtons;

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].removeActionListener(buttonListeners[i]);
		}
	}

	/**
	 * This method modifies the visibility state of 
	 * the arrow buttons in accordance to
	 * the visibility of the first or last tab.
	 * After that it calls the paint method of the
	 * superclass.
	 * In the end it draws a broken line if
	 * not all tabs are displayed.
	 * 
	 * @see javax.swing.plaf.metal.MetalTabbedPaneUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	public void paint(Graphics g, JComponent c) {
		// The layout is recomputed so that the button state below reflects the current offset and
		// tab widths.
		ensureCurrentLayout();

		// getTabAreaInsets reads the visibility of button 0, so the choice made here changes the
		// right inset used by the next layout.
		if (isLastTabVisible() && getTabPlacementOffset() == 0) {
			tabPaneButtons[0].setVisible(false);
			tabPaneButtons[1].setVisible(false);
		} else {
			tabPaneButtons[0].setEnabled(getTabPlacementOffset() != 0);
			tabPaneButtons[1].setEnabled(!isLastTabVisible());

			tabPaneButtons[0].setVisible(true);
			tabPaneButtons[1].setVisible(true);
		}

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING, 
				UICTheme.getAntialiasEnabled() ? RenderingHints.VALUE_ANTIALIAS_ON
						: RenderingHints.VALUE_ANTIALIAS_OFF);
		super.paint(g, c);

		// The broken edge is drawn only while the first tab is scrolled past the left edge.
		if (getRects().length > 0 && getRects()[0].x < 0) {
			// The path is built once from the max tab height at first use and is not rebuilt
			// afterwards.
			if (brokenLine == null) {

				Insets insets = getTabAreaInsets(tabPane.getTabPlacement());

				brokenLine = new GeneralPath();

				// Both divisions are done in int before widening to double, so the zigzag sizes
				// are truncated. For example, a max tab height of 17 plus 3 gives 20, so width =
				// 20 / 6 = 3 and extraHeight = 20 / 5 = 4.
				double width = (getMaxTabHeight() + selectionExtraHeight) / 6;
				double halfWidth = 2;
				double extraHeight = (getMaxTabHeight() + selectionExtraHeight) / 5;
				double currentPos = insets.top - selectionExtraHeight;

				brokenLine.append(new Line2D.Double(0, currentPos, halfWidth,
						currentPos), true);

				brokenLine.append(new Line2D.Double(halfWidth, currentPos,
						width, currentPos + extraHeight), true);
				currentPos += extraHeight;

				brokenLine.append(new Line2D.Double(width, currentPos,
						halfWidth, currentPos + extraHeight), true);
				currentPos += extraHeight;

				brokenLine.append(new Line2D.Double(halfWidth, currentPos,
						width, currentPos + extraHeight), true);
				currentPos += extraHeight;

				// This segment ends at an absolute y of maxTabHeight plus the extra height, not
				// relative to the insets.
				brokenLine.append(new Line2D.Double(
						width,
						currentPos,
						0,
						getMaxTabHeight() + selectionExtraHeight), true);

				currentPos += extraHeight;

				// The fill starts as a copy of the line and is closed below it, so the fill and
				// the outline share the zigzag.
				brokenFill = new GeneralPath(brokenLine);

				currentPos += extraHeight;

				brokenFill.append(new Line2D.Double(width, currentPos, 0,
						currentPos), true);

				brokenFill.closePath();
			}

			// The left button's background is used so the broken edge matches the scroll buttons.
			Color background = tabPaneButtons[0].getBackground();

			g2.setColor(background);
			g2.fill(brokenFill);

			g2.setColor(background.brighter());
			g2.draw(brokenLine);
		}
	}

	/**
	 * Returns the insets of the TabAreas.
	 * 
	 * @param tabPlacement
	 * @return The insets of the tab areas.
	 */
	protected Insets getTabAreaInsets(int tabPlacement) {
		Dimension d = getButtonPreferredSize();
		int n = tabPaneButtons.length;
		Insets currentInsets = new Insets(0, 0, 0, 0);

		// For any placement other than TOP, the row lies along the bottom edge, so the top and
		// bottom of the default insets are swapped.
		if (tabPlacement == TOP) {
			currentInsets.top = tabAreaInsets.top;
			// An empty pane still reserves one button height so the buttons have room.
			if (tabPane.getTabCount() == 0) {
				currentInsets.top += d.height;
			}
			currentInsets.bottom = tabAreaInsets.bottom;
		} else {
			currentInsets.top = tabAreaInsets.bottom;
			currentInsets.bottom = tabAreaInsets.top;
			if (tabPane.getTabCount() == 0) {
				currentInsets.top += d.height;
			}
		}

		if (tabPane.getComponentOrientation().isLeftToRight()) {
			currentInsets.left = tabAreaInsets.left;
			if (tabPaneButtons[0].isVisible()) {
				// Room for both buttons plus 1 px is reserved only while they are visible. For
				// example, two 16 px buttons take 33 px.
				currentInsets.right = 1 + n * d.width;
			} else {
				currentInsets.right = tabAreaInsets.right;
			}
		} else {
			if (tabPaneButtons[0].isVisible()) {
				currentInsets.left = 1 + n * d.width;
			} else {
				currentInsets.left = tabAreaInsets.left;
			}
			currentInsets.right = tabAreaInsets.right;
		}

		return currentInsets;
	}

	/**
	 * Recalculates the positions of the tabs.
	 */
	protected void ensureCurrentLayout() {
		SingleRowTabbedLayout layout = (SingleRowTabbedLayout) tabPane
				.getLayout();
		layout.calculateLayoutInfo();
	}

	/**
	 * Sets the height of the maximal
	 * height of the tabs.
	 * 
	 * @param maxTabHeight
	 */
	private void setMaxTabHeight(int maxTabHeight) {
		this.maxTabHeight = maxTabHeight;
	}

	/**
	 * @return The height of the maximal tab.
	 */
	private int getMaxTabHeight() {
		return maxTabHeight;
	}

	/**
	 * Returns the rectangles of the tabs.
	 * 
	 * @return The rectangles of the tabs.
	 */
	Rectangle[] getRects() {
		return rects;
	}

	/**
	 * @return JTabbedPane: the TabbedPane.
	 * @see #tabPane
	 */
	private JTabbedPane getTabbedPane() {
		return tabPane;
	}

	protected FontMetrics getFontMetrics() {
		Font font = tabPane.getFont();

		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(
				font.deriveFont(Font.BOLD));

		return metrics;
	}

	/**
	 * Checks whether the given tab is at least partly visible at the current setting.
	 * 
	 * @param index
	 *            Index of the considered tab.
	 * @return True, if it is visible; false otherwise.
	 */
	private boolean isVisibleTab(int index) {
		if (index >= getRects().length || index < 0)
			return false;

		// A tab counts as visible if any part of it lies right of 0.
		if (getRects()[index].x + getRects()[index].width <= 0)
			return false;

		JTabbedPane tabPane = getTabbedPane();

		Dimension size = tabPane.getSize();

		int tabspace = size.width;

		// The check is against the full pane width, not the tab space, so tabs lying under the
		// buttons are still painted.
		return getRects()[index].x < tabspace;
	}

	/**
	 * Computes the distance by which the tabs have to be moved
	 * so that the given tab becomes visible.
	 * 
	 * @param index
	 *            Index of the considered tab.
	 * @return The offset to move the tabs by; 0 if no move is needed.
	 */
	protected int getVisibleOffset(int index) {
		// The result is subtracted from the placement offset by the caller. Out-of-range indexes,
		// including -1 for no selection, give 0, so nothing moves.
		if (index >= getRects().length || index < 0)
			return 0;

		// For the first tab the returned value is its negative x, which brings the offset back to
		// exactly 0.
		if (getRects()[index].x < 0 && index == 0)
			return getRects()[index].x;

		JTabbedPane tabPane = getTabbedPane();
		int tabPlacement = tabPane.getTabPlacement();
		Dimension size = tabPane.getSize();
		Insets insets = tabPane.getInsets();
		Insets tabAreaInsets = getTabAreaInsets(tabPlacement);
		int tabspace = size.width - (insets.right + tabAreaInsets.right);

		if (getRects()[index].x < 0) {
			// A 15 px margin lets part of the previous tab show, unless the tab plus margin is
			// wider than the tab space.
			if (getRects()[index].width + 15 > tabspace)
				return getRects()[index].x;
			else
				return getRects()[index].x - 15;
		} else {
			// For a tab overflowing on the right, the shift leaves its right edge 15 px inside
			// tabspace, capped at its x so its left edge never passes 0. The last tab is aligned
			// exactly. For example, x 300, width 100 and tabspace 350 give min(300, 65) = 65.
			if (getRects()[index].x + getRects()[index].width > tabspace) {
				if (index < getRects().length - 1)
					return Math.min(getRects()[index].x, getRects()[index].x
							+ getRects()[index].width - tabspace + 15);
				else
					return getRects()[index].x + getRects()[index].width
							- tabspace;
			} else
				return 0;
		}
	}

	/**
	 * Sets whether the last tab is visible or not.
	 * @param lastTabVisible
	 */
	public void setLastTabVisible(boolean lastTabVisible) {
		this.lastTabVisible = lastTabVisible;
	}

	/**
	 * @return Whether the last tab is visible or not.
	 */
	public boolean isLastTabVisible() {
		return lastTabVisible;
	}

	/**
	 * @return The preferred size of a button.
	 */
	public Dimension getButtonPreferredSize() {
		// The button is as high as a selected tab.
		buttonSize.height = calculateMaxTabHeight(JTabbedPane.TOP)
				+ selectionExtraHeight;

		return buttonSize;
	}

	/**
	 * Paints the tab.
	 * 
	 * @param g
	 * @param tabPlacement
	 * @param rects
	 * @param tabIndex
	 * @param iconRect
	 * @param textRect
	 */
	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects,
			int tabIndex, Rectangle iconRect, Rectangle textRect) {
		if (!isVisibleTab(tabIndex))
			return;

		Color background = tabPane.getBackground();

		// Both gradient images are cached lazily. They take the height of the first tab painted
		// and the placement at that moment. Each is 1 px wide and stretched by drawImage.
		if (gradientBackground == null) {
			gradientBackground = new BufferedImage(1, rects[tabIndex].height,
					BufferedImage.TYPE_INT_RGB);

			Graphics2D g2d = (Graphics2D) gradientBackground.getGraphics();

			g2d.setPaint(new GradientPaint(0, 0,
					(tabPane.getTabPlacement() == JTabbedPane.TOP ? background
							.brighter() : background), 1,
					rects[tabIndex].height,
					(tabPane.getTabPlacement() != JTabbedPane.TOP ? background
							.brighter() : background)));

			g2d.fillRect(0, 0, 1, rects[tabIndex].height);
		}

		// This image is selectionExtraHeight taller than the gradient. GradientPaint pads the
		// extra rows with its end colour.
		if (gradientSelectedBackground == null) {
			gradientSelectedBackground = new BufferedImage(
					1,
					rects[tabIndex].height+ selectionExtraHeight,
					BufferedImage.TYPE_INT_RGB);

			Graphics2D g2d = (Graphics2D) gradientSelectedBackground.getGraphics();

			g2d.setPaint(new GradientPaint(0, 0,
					(tabPane.getTabPlacement() == JTabbedPane.TOP ? background
							.brighter().brighter() : background), 1,
					rects[tabIndex].height,
					(tabPane.getTabPlacement() != JTabbedPane.TOP ? background
							.brighter().brighter() : background)));

			g2d.fillRect(0, 0, 1, rects[tabIndex].height + selectionExtraHeight);
		}

		String title = tabPane.getTitleAt(tabIndex);
		Font font = tabPane.getFont();
		boolean isSelected = tabPane.getSelectedIndex() == tabIndex;
		FontMetrics metrics;

		// Bold metrics are used for the selected tab so that layoutLabel sizes the text for the
		// bold font that paintText will use.
		if (isSelected) {
			metrics = g.getFontMetrics(font.deriveFont(Font.BOLD));

			if (tabPane.getTabPlacement() == JTabbedPane.TOP) {
				// The selected tab is inset 3 px on each side and grows by selectionExtraHeight
				// away from the content: upward for TOP, downward otherwise.
				g.drawImage(
						gradientSelectedBackground,
						rects[tabIndex].x + 3,
						rects[tabIndex].y - selectionExtraHeight,
						rects[tabIndex].width - 6,
						rects[tabIndex].height + selectionExtraHeight,
						tabPane.getBackground(), null);

			} else {
				g.drawImage(gradientSelectedBackground, rects[tabIndex].x + 3,
						rects[tabIndex].y, rects[tabIndex].width - 6,
						rects[tabIndex].height + selectionExtraHeight, tabPane
								.getBackground(), null);
			}
		} else {
			metrics = g.getFontMetrics(font);
			g.drawImage(
					gradientBackground,
					rects[tabIndex].x,
					rects[tabIndex].y,
					rects[tabIndex].width,
					rects[tabIndex].height, tabPane
							.getBackground(), null);
		}

		Icon icon = getIconForTab(tabIndex);

		layoutLabel(tabPlacement, metrics, tabIndex, title, icon,
				rects[tabIndex], iconRect, textRect, isSelected);

		if (isSelected) {
			if (tabPane.getTabPlacement() == JTabbedPane.TOP) {
				paintTabBorder(g, tabPlacement, tabIndex, rects[tabIndex].x,
						rects[tabIndex].y - selectionExtraHeight,
						rects[tabIndex].width, rects[tabIndex].height + selectionExtraHeight,
						isSelected);
			} else {
				paintTabBorder(g, tabPlacement, tabIndex, rects[tabIndex].x,
						rects[tabIndex].y,
						rects[tabIndex].width, rects[tabIndex].height + selectionExtraHeight,
						isSelected);
			}

		} else {
			paintTabBorder(g, tabPlacement, tabIndex, rects[tabIndex].x,
					rects[tabIndex].y,
					rects[tabIndex].width, rects[tabIndex].height,
					isSelected);
		}

		paintText(g, tabPlacement, font, metrics, tabIndex, title, textRect,
				isSelected);
		paintIcon(g, tabPlacement, tabIndex, icon, iconRect, isSelected);
		paintFocusIndicator(g, tabPlacement, rects, tabIndex, iconRect,
				textRect, isSelected);
	}

	protected void paintFocusIndicator(Graphics g, int tabPlacement,
			Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect, boolean isSelected) {
		// The focus box spans both icon and text, and is drawn only for the selected tab while the
		// pane has focus.
		if (tabPane.hasFocus() && isSelected) {
			g.setColor(focus);

			GuiHelper.drawFocusRectangle(g, iconRect.x, Math.min(textRect.y,
					iconRect.y), textRect.x + textRect.width - iconRect.x,
					Math.max(iconRect.height, textRect.height));
		}
	}

	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex,
			int x, int y, int w, int h, boolean isSelected) {
		g.setColor(tabPane.getBackground().darker());

		// left
		g.drawLine(x, y, x, y + h);

		if (tabPane.getTabPlacement() == JTabbedPane.TOP) {
			// top
			g.drawLine(x, y, x + w, y);
		} else {
			// bottom
			g.drawLine(x, y + h, x + w, y + h);
		}
		// right
		g.drawLine(x + w, y, x + w, y + h);
	}

	/**
	 * Paints the text label emphasizing it
	 * when the tab is selected.
	 * 
	 * @param g
	 * @param tabPlacement
	 * @param font
	 * @param metrics
	 * @param tabIndex
	 * @param title
	 * @param textRect
	 * @param isSelected
	 */
	protected void paintText(Graphics g, int tabPlacement, Font font,
			FontMetrics metrics, int tabIndex, String title,
			Rectangle textRect, boolean isSelected) {
		// The selected tab's label is drawn in bold.
		if (isSelected)
			font = font.deriveFont(Font.BOLD);

		super.paintText(g, tabPlacement, font, metrics, tabIndex, title,
				textRect, isSelected);
	}

	/**
	 * Constructs the TabbedLayout which is used for this TabbedPane.
	 * 
	 * @see BasicTabbedPaneUI.TabbedPaneLayout
	 */
	static class SingleRowTabbedLayout extends BasicTabbedPaneUI.TabbedPaneLayout {
		JTabbedPane tabPane;
		private final UICTabbedPaneUI ui;

		SingleRowTabbedLayout(UICTabbedPaneUI ui, JTabbedPane tabPane) {
			// TabbedPaneLayout is an inner class of BasicTabbedPaneUI, so it needs the ui instance
			// as its enclosing instance.
			ui.super();
			this.ui = ui;
			this.tabPane = tabPane;
		}

		public void layoutContainer(Container parent) {
			super.layoutContainer(parent);

			// The component count includes the two scroll buttons.
			if (tabPane.getComponentCount() < 1)
				return;

			int tabPlacement = tabPane.getTabPlacement();
			int maxTabHeight = ui.calculateMaxTabHeight(tabPlacement);
			Insets tabAreaInsets = ui.getTabAreaInsets(tabPlacement);
			Insets insets = tabPane.getInsets();
			Rectangle bounds = tabPane.getBounds();
			Dimension d = ui.getButtonPreferredSize();
			JButton[] buttons = ui.tabPaneButtons;
			int y;

			if (tabPlacement == JTabbedPane.TOP) {
				y = tabAreaInsets.top + insets.top;
			} else {
				// JTabbedPaneUI.BOTTOM
				y = bounds.height - insets.bottom
						- tabAreaInsets.bottom - maxTabHeight;
			}

			// The buttons sit side by side at the right end. For example, width 400, no insets and
			// 16 px buttons place them at x 368 and 384.
			int x = bounds.width - insets.right
					- ui.tabPaneButtons.length * d.width;

			for (int i = 0; i < buttons.length; i++) {
				// The buttons are raised by selectionExtraHeight to line up with the raised
				// selected tab. Their height already includes it.
				buttons[i].setBounds(x, y - ui.selectionExtraHeight, d.width, d.height);
				x += d.width;
			}
		}

		/**
		 * This method is the utility method used by all layout calls.
		 * It resets the positions of the tabs.
		 */
		public void calculateLayoutInfo() {
			int tabCount = tabPane.getTabCount();

			// The rects are grown to the tab count before the widths are written into them.
			ui.assureRectsCreated(tabCount);
			calculateTabWidths(tabPane.getTabPlacement(), tabCount);
			calculateTabRects(tabPane.getTabPlacement(), tabCount);
		}

		protected void calculateTabWidths(int tabPlacement, int tabCount) {
			if (tabCount == 0) {
				return;
			}

			FontMetrics metrics = ui.getFontMetrics();
			int maxTabHeight = ui.calculateMaxTabHeight(tabPlacement);
			// The cached height is used by calculateTabRects and by the broken-edge path in paint.
			ui.setMaxTabHeight(maxTabHeight);
			Rectangle[] rects = ui.getRects();

			for (int i = 0; i < tabCount; i++) {
				rects[i].width = ui
						.calculateTabWidth(tabPlacement, i, metrics);
				rects[i].height = maxTabHeight;
			}
		}

		protected void calculateTabRects(int tabPlacement, int tabCount) {
			if (tabCount == 0) {
				return;
			}

			Dimension size = tabPane.getSize();
			Insets insets = tabPane.getInsets();
			Insets tabAreaInsets = ui.getTabAreaInsets(tabPlacement);
			int y, tabspace;
			int tabHeight = ui.getMaxTabHeight();

			if (tabPlacement == JTabbedPane.TOP) {
				y = insets.top + tabAreaInsets.top;
			} else {
				// JTabbedPane.BOTTOM
				y = size.height - insets.bottom - tabAreaInsets.bottom
						- tabHeight;
			}

			tabspace = size.width - (insets.right + tabAreaInsets.right);

			// Determine actual x position of first tab and handle
			// browsing
			Rectangle[] rects = ui.getRects();
			boolean lastTabVisible = true;

			// X position of the first tab
			rects[0].x = ui.getTabPlacementOffset();
			rects[0].y = y;

			// Compute the x position of all the remaining tabs
			for (int i = 1; i < tabCount; i++) {
				Rectangle rect = rects[i];

				// Tabs are packed edge to edge with no gap.
				rect.x = rects[i - 1].x + rects[i - 1].width;
				rect.y = y;

				// A tab starting beyond the tab space means not all tabs are shown.
				if (rect.x > tabspace) {
					lastTabVisible = false;
				}

				// While the buttons are showing, the last tab may extend past tabspace by up to
				// two button widths and still count as visible. This lets the last scroll step
				// stop with the last tab partly under the buttons.
				if (rect.x + rect.width > tabspace + insets.right
						+ tabAreaInsets.right && ui.tabPaneButtons[0].isVisible()
						&& i + 1 == tabCount
						&& rect.x + rect.width <= tabspace + ui.tabPaneButtons.length
								* ui.getButtonPreferredSize().width) {
					// ok!
				} else if (rect.x + rect.width > tabspace + insets.right
						+ tabAreaInsets.right) {
					lastTabVisible = false;
				}
			}
			
			ui.setLastTabVisible(lastTabVisible);

			// check for last tab visible

			if (ui.getTabPlacementOffset() != 0
					&& lastTabVisible // no break
					&& rects[tabCount - 1].x + rects[tabCount - 1].width < tabspace) {
				int diff = tabspace
						- (rects[tabCount - 1].x + rects[tabCount - 1].width);

				if (rects[0].x + diff > 0) {
					diff = rects[0].x * -1;
				}

				for (int i = 0; i < tabCount; i++) {
					Rectangle rect = rects[i];

					rect.x += diff;
				}

				ui.setTabPlacementOffset(Math.min(0, ui.getTabPlacementOffset() + diff));
			}

		}
	}

	/**
	 * The mouse handler is the mouse listener for this TabbedPane.
	 */
	public static class MouseHandler extends MouseAdapter {
		private final UICTabbedPaneUI ui;
		public MouseHandler(UICTabbedPaneUI ui) {
			this.ui = ui;
		}
		// BEGIN MOUSE HANDLER
		/**
		 * Handles the mouse pressing event of the TabbedPane
		 * and sets the index of the
		 * selected tab.
		 */
		public void mousePressed(MouseEvent evt) {
			if (!ui.tabPane.isEnabled()) {
				return;
			}
			int tabIndex = -1;

			// The layout is refreshed so the hit test uses the current offset.
			ui.ensureCurrentLayout();
			for (int i = 0; tabIndex == -1 && i < ui.tabPane.getTabCount(); i++) {
				if (ui.getRects()[i].contains(evt.getX(), evt.getY())) {
					tabIndex = i;
				}

			}

			if (tabIndex >= 0 && ui.tabPane.isEnabledAt(tabIndex)) {
				// Clicking the already selected tab only requests focus and repaints that tab.
				if (tabIndex == ui.tabPane.getSelectedIndex()) {
					if (ui.tabPane.isRequestFocusEnabled()) {
						ui.tabPane.requestFocus();
						ui.tabPane.repaint(ui.rects[tabIndex]);
					}
				} else {
					ui.tabPane.setSelectedIndex(tabIndex);
				}
			}
		}

	} // END MOUSE HANDLER

	// BEGIN SELECTION HANDLER
	/**
	 * The selection handler is used to listen to changes
	 * in the selection and to browse the tabs in order to set
	 * the selected tab visibly.
	 */
	public class TabSelectionHandler implements ChangeListener {
		/**
		 * Revalidates and repaints the TabbedPane and
		 * moves the tabs so that the selected tab is visible.
		 */
		public void stateChanged(ChangeEvent e) {
			JTabbedPane tabPane = (JTabbedPane) e.getSource();

			tabPane.revalidate();
			tabPane.repaint();

			if (!tabPane.isVisible()) {
				return;
			}

			// Browse (if necessary) to make the selected tab visible.
			if (getRects().length > tabPane.getSelectedIndex()) {
				// The repaint above is queued, so this offset change is still seen when the pane
				// paints.
				setTabPlacementOffset(getTabPlacementOffset()
						+ getVisibleOffset(tabPane.getSelectedIndex()) * -1);
			}
		}
	} // END SELECTION HANDLER

	/**
	 * This class is used for the scroll buttons
	 * of the UICTabbedPaneUI
	 * with a slightly modified design and behaviour.
	 * 
	 * @see UICArrowButton
	 */
	private static class ArrowButton extends UICArrowButton implements
			UIResource {

		public ArrowButton(int direction) {
			super(direction);
			setTimerTimeout(400, 60);
		}

	}
}
