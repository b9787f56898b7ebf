/*
 * MIDlet that shows the billiard canvas and runs it on its own thread, started on first startApp;
 * pauseApp pauses it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class billiard extends MIDlet 
{
	private Thread thread = null;
	private BilliardCanvas canvas = null;
	private boolean firstStart = true;
	
	public billiard()
	{
		canvas = new BilliardCanvas(this);
		thread = new Thread(canvas);
		Display.getDisplay(this).setCurrent(canvas);
	}
	protected void startApp() 
	{
		// A Thread starts only once, so later startApp calls resume the canvas instead.
		if(firstStart)
		{
			thread.start();
			firstStart = false;
		}
		else
			canvas.resume();
	}
	protected void pauseApp() 
	{
		canvas.pause();
	}
	protected void destroyApp(boolean unconditional) 
	{
	}
}
