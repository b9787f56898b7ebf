/*
 * Plays a practice game on the one running MIDlet, with the tests run in name order so that each
 * starts on the screen the last one reached. t1 picks the mode and checks the racked table, t2
 * places the cue ball, t3 aims, sets the power and shoots with the sound on, and t4 pauses,
 * resumes and goes back to the title.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A practice game: mode select, the rack and the cue ball, aiming, a shot, and the pause. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PracticeTest extends Handset
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		start();
	}

	/**
	 * Reads one label of the game's menu; the label at entry 1 differs between the aiming and shot
	 * screens, which t3 waits on.
	 */
	static String label(int entry) throws Exception
	{
		return ((String[]) get("strCommand"))[entry];
	}

	@Test
	public void t1_modeSelectStartsPracticeOnTheRackedTable() throws Exception
	{
		press(FIRE);
		awaitScreen("ChooseMode");
		// UP from the first row wraps to row 3.
		press(UP);
		assertEquals(3, BilliardCanvas.m_mode);
		press(DOWN, FIRE);
		awaitScreen("ChoosePosition");
		assertEquals(0, BilliardCanvas.m_GameMode);
		assertTrue(BilliardCanvas.m_Break);
		int[][] rack = {{3450, 10400}, {3450, 3500}, {3150, 2900}, {3750, 2900}, {2850, 2300}, {4050, 2300},
			{3150, 1700}, {3750, 1700}, {3450, 1100}, {3450, 2300}};
		for (int i = 0; i < 10; i++)
			assertArrayEquals(rack[i], new int[] {canvas.Ball_x[i], canvas.Ball_y[i]});
	}

	@Test
	public void t2_cueBallStaysBelowTheBreakLineAndGoesDownOnlyWhereFree() throws Exception
	{
		hold(UP, 30);
		// Ball 1 is laid 599 above y 10350, inside the 600 clearance AbleSetBall asks for, so this
		// FIRE must not place the cue ball; at 610 the next FIRE does.
		layout(1, 3450, 10350 - 599, 9, 1000, 2000);
		press(FIRE);
		assertEquals("ChoosePosition", screen());
		layout(1, 3450, 10350 - 610, 9, 1000, 2000, 5, 299, 6900);
		press(FIRE);
		awaitScreen("ChooseShot");
		assertFalse(BilliardCanvas.m_Break);
	}

	@Test
	public void t3_aimThenPowerThenShotPocketsABallAndKeepsTheTurn() throws Exception
	{
		press(FIRE);
		await(() -> "戻る".equals(label(1)));
		pick("戻る");
		await(() -> "休止".equals(label(1)));
		pick("♪ｵﾝ");
		await(() -> BilliardCanvas.f_sound);
		Player pocketSound = ((Player[]) get("s_sound"))[0];
		press(FIRE, FIRE);
		await(() -> pocketSound.getState() == Player.STARTED);
		awaitScreen("ChooseShot");
		// Ball 5, laid by the left cushion in t2, is the ball pocketed.
		assertFalse(canvas.Ball_flg[5]);
		assertTrue(canvas.Ball_flg[0] && canvas.Ball_flg[1]);
		assertTrue(canvas.Ball_y[1] != 10350 - 610);
		assertEquals(1, BilliardCanvas.m_PlayerTurn);
		assertEquals(1, BilliardCanvas.m_NextBall);
	}

	@Test
	public void t4_pauseResumesAndTitleEndsTheGame() throws Exception
	{
		pick("休止");
		awaitScreen("PauseGame");
		pick("再開");
		awaitScreen("ChooseShot");
		pick("休止");
		awaitScreen("PauseGame");
		pick("ﾀｲﾄﾙ");
		awaitScreen("TitleMain");
	}
}
