package uic.widgets;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Extremelly simple separator component that just
 * draws a line and can be used in layout managers.
 * This component In fact is just rather good
 * customization for generic JComponent.
 * e.g.:
 * setLineWidth()
 * setLineType()
 * Both plain one color and lowered lines are possible.
 */


public class JLine extends JComponent
{
	public static final int PLAIN=0;
	public static final int LOWERED=1;
	
	private int orientation;
	private int lineWidth=1;
	private int lineType=LOWERED;
	
	
	public JLine()
	{
		// Any orientation other than HORIZONTAL is drawn vertically.
		this(SwingConstants.HORIZONTAL);
	}
	
	/**Create new line, orientation can be one of SwingConstants.HORIZONTAL or SwingConstants.VERTICAL*/
	public JLine(int orientation)
	{
		this.orientation=orientation;
	}
	
	/**Set line width, in pixels*/
	public void setLineWidth(int lineWidth)
	{
		this.lineWidth=lineWidth;
	}
	
	
	/**Specify type of line, it can be one of PLAIN or LOWERED*/
	public void setLineType(int lineType)
	{
		this.lineType=lineType;
	}
	
	
	public void paint(Graphics g)
	{
		// LOWERED draws a dark edge at 0, fills between the edges only when lineWidth is over 2,
		// and draws a light edge at lineWidth. With width 4 horizontal: dark at y=0, fill on rows
		// 1-2, light at y=4.
		if(lineType==LOWERED)
		{
			g.setColor(getBackground().darker());
			if(orientation == SwingConstants.HORIZONTAL)
			{
				g.drawLine(0,0, getSize().width, 0);
			}else
			{
				g.drawLine(0,0, 0, getSize().height);
			}
	
			if(lineWidth>2)
			{
				g.setColor(getForeground());
				if(orientation == SwingConstants.HORIZONTAL)
				{
					g.fillRect(0, 1, getSize().width-2, lineWidth-2);
				}else
				{
					g.fillRect(1, 0, lineWidth-2,getSize().height-2);
				}
			}
			g.setColor(getBackground().brighter());
			if(orientation == SwingConstants.HORIZONTAL)
			{
				g.drawLine(0, lineWidth, getSize().width, lineWidth);
			}else
			{
				g.drawLine(lineWidth,0, lineWidth,getSize().height);
			}
		}else
		{
			g.setColor(getForeground());
			if(orientation == SwingConstants.HORIZONTAL)
			{
				g.fillRect(0, 0, getSize().width, lineWidth);
			}else
			{
				g.fillRect(0, 0, lineWidth,getSize().height);
			}
		}
	}
	
	
	public Dimension getMinimumSize()
	{
		// An explicitly set size wins. Otherwise the thickness equals lineWidth and the length is
		// 5 here, 20 preferred and Integer.MAX_VALUE maximum.
		if(isMinimumSizeSet()) return super.getMinimumSize();
		Dimension d=new Dimension(5,5);
		if(orientation == SwingConstants.HORIZONTAL)
		{
			d.height=lineWidth;
		}else
		{
			d.width=lineWidth;
		}
		return d;
	}
	
	
	public Dimension getPreferredSize()
	{
		if(isPreferredSizeSet()) return super.getPreferredSize();
		Dimension d=new Dimension(20,20);
		if(orientation == SwingConstants.HORIZONTAL)
		{
			d.height=lineWidth;
		}else
		{
			d.width=lineWidth;
		}
		return d;
	}
	
	
	public Dimension getMaximumSize()
	{
		if(isMaximumSizeSet()) return super.getMaximumSize();
		Dimension d=new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		if(orientation == SwingConstants.HORIZONTAL)
		{
			d.height=lineWidth;
		}else
		{
			d.width=lineWidth;
		}
		return d;
	}
}
