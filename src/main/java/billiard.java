import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class billiard extends MIDlet 
{
	private Thread th = null;
	private BilliardCanvas g = null;
	private boolean f = true;
	
	public billiard()
	{
		g = new BilliardCanvas(this);
		th = new Thread(g);
		Display.getDisplay(this).setCurrent(g);
	}
	protected void startApp() 
	{
		// A Thread starts only once; later startApp calls, after pauseApp, resume the canvas
		// instead.
		if(f)
		{
			th.start();
			f = false;
		}
		else
			g.resume();
	}
	protected void pauseApp() 
	{
		g.pause();
	}
	protected void destroyApp(boolean unconditional) 
	{
	}
}
