import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the billiard MIDlet in MicroEmulator's headless mode, on the handset
 * stand-in, and plays it like the handset does: key codes into the canvas's keyPressed and
 * keyReleased, then a wait for the state the game should reach.
 */
class Handset
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -10;

	static billiard midlet;
	static BilliardCanvas canvas;
	static Thread game;

	interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Starts the MIDlet once per JVM and waits for the title. */
	static synchronized void start() throws Exception
	{
		if (canvas == null)
		{
			Headless.main(new String[] {"--appclassloader", "system", "--device", "handset/device.xml", "billiard"});
			midlet = (billiard) MIDletBridge.getCurrentMIDlet();
			canvas = (BilliardCanvas) field(billiard.class, "canvas").get(midlet);
			game = (Thread) field(billiard.class, "thread").get(midlet);
			await(() -> screen().equals("TitleMain"));
		}
	}

	static void await(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end) fail("timed out in " + screen());
			Thread.sleep(2);
		}
	}

	/** The innermost screen the game thread is running, such as TitleMain. */
	static String screen()
	{
		for (StackTraceElement e : game.getStackTrace())
			if (e.getMethodName().matches("TitleMain|HelpIndex|HelpMain|ChooseMode|ChooseComLevel|Banking"
				+ "|ChoosePosition|ChooseShot|BoundBall|AllBallStoped|GameClear|AllGameClear|GameOver|PauseGame"))
				return e.getMethodName();
		return "";
	}

	/** Waits until the game thread runs the frame loop of the given screen, past the screen change. */
	static void awaitScreen(String name) throws Exception
	{
		await(() -> {
			StackTraceElement[] stack = game.getStackTrace();
			for (int i = 1; i < stack.length; i++)
				if (stack[i].getMethodName().equals(name))
					return stack[i - 1].getMethodName().matches("CheckKey|getSelectCommand|MyWait|screenUpdate")
						&& !(Boolean) get("inChange");
			return false;
		});
	}

	/** From the title, picks the game mode with the given row of the mode select screen. */
	static void startGame(int mode) throws Exception
	{
		press(FIRE);
		awaitScreen("ChooseMode");
		while (BilliardCanvas.m_mode != mode) press(DOWN);
		press(FIRE);
	}

	static void toTitle() throws Exception
	{
		pick("ﾀｲﾄﾙ");
		awaitScreen("TitleMain");
	}

	static boolean menuOpen() throws Exception
	{
		return (Boolean) get("bOpenCommand");
	}

	/** Presses and releases a key, each held until the game has read it. */
	static void press(int key) throws Exception
	{
		int bit = key == MENU ? -1 : new int[] {10, 11, 12, 13, 14}[-1 - key];
		canvas.keyPressed(key);
		if (key == MENU)
			await(() -> !menuOpen() || inMenuLoop());
		else
			await(() -> BilliardCanvas.fKey[bit] > 0 || (Integer) get("im_key") == 0);
		canvas.keyReleased(key);
		await(() -> !(Boolean) get("isKeyPressed") && (bit < 0 || BilliardCanvas.fKey[bit] == 0 || menuOpen()));
	}

	static void press(int... keys) throws Exception
	{
		for (int key : keys) press(key);
	}

	/** Holds a key until the game has read it as held for the given number of frames. */
	static void hold(int key, int frames) throws Exception
	{
		int bit = new int[] {10, 11, 12, 13, 14}[-1 - key];
		canvas.keyPressed(key);
		await(() -> BilliardCanvas.fKey[bit] >= frames);
		canvas.keyReleased(key);
		await(() -> BilliardCanvas.fKey[bit] == 0 && !(Boolean) get("isKeyPressed"));
	}

	static boolean inMenuLoop()
	{
		for (StackTraceElement e : game.getStackTrace())
			if (e.getMethodName().equals("getSelectCommand")) return true;
		return false;
	}

	/** Opens the menu and picks the entry with the given label. */
	static void pick(String label) throws Exception
	{
		press(MENU);
		await(Handset::inMenuLoop);
		String[] labels = (String[]) get("strCommand");
		while (!label.equals(labels[(Integer) get("iCommandCur")])) press(DOWN);
		press(FIRE);
	}

	/** Clears balls 1 to 9, then puts the given ones down: number, x, y, ... */
	static void layout(int... balls)
	{
		for (int i = 1; i < 10; i++) canvas.Ball_flg[i] = false;
		for (int i = 0; i < balls.length; i += 3)
			canvas.SetBall(balls[i], true, balls[i + 1], balls[i + 2]);
	}

	/**
	 * Waits for the computer to place the cue ball at its break, then lays a ball in its line, so
	 * that its break is a foul.
	 */
	static void spoilTheComputersBreak() throws Exception
	{
		await(() -> canvas.CpuThinking == BilliardCanvas.CT_BREAK);
		await(() -> canvas.CpuThinking == BilliardCanvas.CT_SLEEP);
		double d = Math.hypot(canvas.cSpx, canvas.cSpy);
		layout(1, 3450, 3500, 9, 1000, 2000,
			2, canvas.Ball_x[0] + (int) (610 * canvas.cSpx / d), canvas.Ball_y[0] + (int) (610 * canvas.cSpy / d));
	}

	static Object get(String name) throws Exception
	{
		return field(BilliardCanvas.class, name).get(canvas);
	}

	static Field field(Class<?> type, String name) throws Exception
	{
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
