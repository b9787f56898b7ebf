/*
 * Plays an adventure on the one running MIDlet, with the tests run in name order so that t2 starts
 * where t1 leaves the game. t1 takes the banking, lays out a table where one shot pockets two
 * balls and the 9-ball, and checks the score, round and level record; t2 leaves through the pause
 * menu and checks the stored record.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** An adventure: a won round with its bonus, the level record, the pause and the high score. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdventureTest extends Handset
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		start();
	}

	@Test
	public void t1_nineBallWinsTheRoundWithItsBonusAndRaisesTheLevelRecord() throws Exception
	{
		startGame(3);
		awaitScreen("Banking");
		while (canvas.Ball_y[0] == 10350 && canvas.Ball_y[1] == 10350) press(FIRE);
		await(() -> screen().equals("ChoosePosition"));
		// If the computer won the banking, its break is turned into a foul, so the turn comes back
		// to player 1.
		if (BilliardCanvas.m_PlayerTurn == 2) spoilTheComputersBreak();
		await(() -> BilliardCanvas.m_PlayerTurn == 1);
		awaitScreen("ChoosePosition");
		layout(1, 3450, canvas.Ball_y[0] - 610, 5, 299, 6900, 9, 6601, 6900);
		press(FIRE);
		awaitScreen("ChooseShot");
		press(FIRE, FIRE);
		awaitScreen("GameClear");
		// two balls at 100, nine shots left at 30 and the 9-ball's 1000
		assertEquals(200 + 9 * 30 + 1000, BilliardCanvas.m_score);
		assertEquals(1, BilliardCanvas.m_WinTimes_P1);
		assertEquals(1, BilliardCanvas.m_GameRound);
		assertEquals(2, BilliardCanvas.m_LvRecord);
		while (screen().equals("GameClear")) press(FIRE);
		awaitScreen("Banking");
		assertEquals(10, BilliardCanvas.m_ShotBonus);
	}

	@Test
	public void t2_pauseThenTitleEndsTheAdventureAndKeepsTheHighScore() throws Exception
	{
		pick("休止");
		awaitScreen("PauseGame");
		pick("ﾀｲﾄﾙ");
		awaitScreen("TitleMain");
		assertEquals(1470, BilliardCanvas.currentScore);
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(canvas.getDataFromRecord("billiard_rs")));
		// The record holds the high score first, here the 1470 earned in t1, and then the level
		// record.
		assertEquals(1470, record.readInt());
		assertEquals(2, record.readInt());
	}
}
