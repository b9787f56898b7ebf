/*
 * Timer callback that calls the task's canvas TimeExpired only while the task's b_timerStart flag
 * is set.
 */
import java.util.TimerTask;

class PickTimeoutTask extends TimerTask
{
	private final BilliardCanvas.PickTask task;

	PickTimeoutTask(BilliardCanvas.PickTask task)
	{
		this.task = task;
	}

	public void run()
	{
		if(task.b_timerStart)
		{
			task.canvas.TimeExpired();
		}
	}
}
