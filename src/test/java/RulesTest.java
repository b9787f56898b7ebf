import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, played on a second canvas of the running MIDlet, whose own game
 * waits with its menu open, so that each table, shot and key comes exactly as the test sets it.
 */
public class RulesTest extends Handset
{
	static BilliardCanvas table;

	@BeforeClass
	public static void startMidlet() throws Exception
	{
		start();
		press(MENU);
		await(Handset::inMenuLoop);
		table = new BilliardCanvas(midlet);
	}

	/** Lays out the balls (number, x, y, ...), shoots the cue ball and returns the judgement. */
	static int shot(int dx, int dy, int power, int... balls)
	{
		for (int i = 0; i < 10; i++) table.Ball_flg[i] = false;
		for (int i = 0; i < balls.length; i += 3) table.SetBall(balls[i], true, balls[i + 1], balls[i + 2]);
		BilliardCanvas.m_NextBall = balls[3];
		table.ShotBall(0, dx, dy, 0, 0, power);
		assertEquals(1, table.BoundBall());
		return table.AllBallStoped();
	}

	@Test
	public void scratchAndFoulsPassTheTurn()
	{
		BilliardCanvas.m_GameMode = 2;
		BilliardCanvas.m_PlayerTurn = 1;
		// the cue ball runs into the left side pocket
		assertEquals(1, shot(-1, 0, 60, 0, 3450, 6900, 1, 3450, 3000, 9, 1000, 2000));
		assertFalse(table.Ball_flg[0]);
		assertEquals(2, BilliardCanvas.m_PlayerTurn);
		// ball 2 is hit before ball 1
		assertEquals(1, shot(0, -1, 20, 0, 3450, 6900, 1, 3450, 3000, 2, 3450, 6290, 9, 1000, 2000));
		assertEquals(1, BilliardCanvas.m_PlayerTurn);
		// ball 1 is hit first but no ball reaches a cushion
		assertEquals(1, shot(0, -1, 10, 0, 3450, 10400, 1, 3450, 9790, 9, 1000, 2000));
		assertEquals(2, BilliardCanvas.m_PlayerTurn);
		// ball 1 is hit first and bounces off the top cushion: no foul, but the turn passes
		assertEquals(2, shot(0, -1, 10, 0, 3450, 1510, 1, 3450, 900, 9, 1000, 6000));
		assertEquals(1, BilliardCanvas.m_PlayerTurn);
	}

	@Test
	public void pocketsKeepTheTurnAndTheNineBallWinsOrIsRespotted()
	{
		BilliardCanvas.m_GameMode = 2;
		BilliardCanvas.m_PlayerTurn = 1;
		assertEquals(2, shot(-1, 0, 20, 0, 1310, 6900, 1, 700, 6900, 2, 3450, 3000, 9, 5000, 2000));
		assertFalse(table.Ball_flg[1]);
		assertEquals(1, BilliardCanvas.m_PlayerTurn);
		assertEquals(2, BilliardCanvas.m_NextBall);
		// the 9-ball hit first into the pocket is a foul: it comes back below its spot, taken by ball 1
		assertEquals(1, shot(-1, 0, 20, 0, 1310, 6900, 1, 3450, 3450, 9, 700, 6900));
		assertArrayEquals(new int[] {3450, 4050}, new int[] {table.Ball_x[9], table.Ball_y[9]});
		assertTrue(table.Ball_flg[9]);
		assertFalse(table.Ball_flg[0]);
		assertEquals(2, BilliardCanvas.m_PlayerTurn);
		assertEquals(3, shot(-1, 0, 20, 0, 1310, 6900, 9, 700, 6900));
		assertEquals(2, BilliardCanvas.m_PlayerTurn);
	}

	@Test
	public void cueBallIsSetOnlyOnTheTableAndClearOfOtherBalls()
	{
		for (int i = 0; i < 10; i++) table.Ball_flg[i] = false;
		table.SetBall(1, true, 3450, 6900);
		assertTrue(table.AbleSetBall(0, 300, 300));
		assertTrue(table.AbleSetBall(0, 6600, 13500));
		assertFalse(table.AbleSetBall(0, 299, 5000));
		assertFalse(table.AbleSetBall(0, 6601, 5000));
		assertFalse(table.AbleSetBall(0, 5000, 299));
		assertFalse(table.AbleSetBall(0, 5000, 13501));
		assertFalse(table.AbleSetBall(0, 3450, 6900 - 599));
		assertTrue(table.AbleSetBall(0, 3450, 6900 - 600));
		assertTrue(table.AbleSetBall(1, 3450, 6900));
	}

	@Test
	public void checkKeyCountsAHeldKeyPerFrameAndTakesOneKeyAFrame()
	{
		table.keyPressed(UP);
		table.keyPressed(FIRE);
		table.CheckKey();
		assertEquals(1, BilliardCanvas.fKey[10]);
		assertEquals(0, BilliardCanvas.fKey[14]);
		table.CheckKey();
		table.CheckKey();
		assertEquals(3, BilliardCanvas.fKey[10]);
		assertEquals(3, BilliardCanvas.ArrowKeyTim);
		table.keyReleased(UP);
		table.CheckKey();
		assertEquals(0, BilliardCanvas.fKey[10]);
		assertEquals(0, BilliardCanvas.ArrowKeyTim);
		// a press released before the game looks is not seen
		table.keyPressed(FIRE);
		table.keyReleased(FIRE);
		table.CheckKey();
		assertEquals(0, BilliardCanvas.fKey[14]);
	}

	/** Runs GameClear and presses FIRE until it returns. */
	static int gameClear() throws Exception
	{
		FutureTask<Integer> clear = new FutureTask<>(table::GameClear);
		new Thread(clear).start();
		while (!clear.isDone())
		{
			table.keyPressed(FIRE);
			await(() -> BilliardCanvas.fKey[14] > 0 || clear.isDone());
			table.keyReleased(FIRE);
			await(() -> BilliardCanvas.fKey[14] == 0 || clear.isDone());
		}
		return clear.get();
	}

	@Test
	public void adventureWinsRaiseTheLevelAndTwoWinsBringTheNextOpponent() throws Exception
	{
		BilliardCanvas.m_GameMode = 3;
		table.AdventureInit(true);
		BilliardCanvas.m_LvRecord = 0;
		BilliardCanvas.m_Char = 1;
		BilliardCanvas.m_PlayerTurn = 1;
		assertEquals(2, gameClear());
		assertEquals(5, BilliardCanvas.m_Level);
		assertEquals(5, BilliardCanvas.m_LvRecord);
		assertEquals(1, BilliardCanvas.m_GameRound);
		assertEquals(2, gameClear());
		assertEquals(6, BilliardCanvas.m_Level);
		assertEquals(2, BilliardCanvas.m_Char);
		assertEquals(0, BilliardCanvas.m_WinTimes_P1);
		assertEquals(0, BilliardCanvas.m_GameRound);
		BilliardCanvas.m_PlayerTurn = 2;
		assertEquals(2, gameClear());
		assertEquals(7, BilliardCanvas.m_Level);
		BilliardCanvas.m_PlayerTurn = 1;
		assertEquals(2, gameClear());
		assertEquals(3, gameClear());
		assertEquals(8, BilliardCanvas.m_LvRecord);
		BilliardCanvas.m_PlayerTurn = 2;
		table.AdventureInit(true);
		assertEquals(2, gameClear());
		assertEquals(1, BilliardCanvas.m_Level);
		assertEquals(1, gameClear());
		assertEquals(2, BilliardCanvas.m_WinTimes_CPU);

		// the level record and a new high score share one record without losing each other
		BilliardCanvas.m_score = BilliardCanvas.currentScore + 700;
		table.TitleInit();
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(table.getDataFromRecord("billiard_rs")));
		assertEquals(BilliardCanvas.currentScore, record.readInt());
		assertEquals(8, record.readInt());
	}
}
