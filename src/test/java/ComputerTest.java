import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A game against the computer: its level, the banking, its break and its turn after a foul. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComputerTest extends Handset
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		start();
	}

	@Test
	public void t1_levelRowsAreBoundedByTheLevelRecord() throws Exception
	{
		startGame(1);
		awaitScreen("ChooseComLevel");
		press(RIGHT);
		assertEquals(0, BilliardCanvas.m_Char);
		press(DOWN, RIGHT, RIGHT, RIGHT);
		assertEquals(2, BilliardCanvas.m_Level);
		press(LEFT);
		assertEquals(1, BilliardCanvas.m_Level);
		BilliardCanvas.m_LvRecord = 3;
		press(UP, RIGHT, RIGHT);
		assertEquals(1, BilliardCanvas.m_Char);
		assertEquals(3, BilliardCanvas.m_Level);
		press(LEFT, FIRE);
		awaitScreen("Banking");
		assertEquals(0, BilliardCanvas.m_Level);
	}

	@Test
	public void t2_bankingShotDecidesWhoPlacesTheCueBallAndBreaks() throws Exception
	{
		while (canvas.Ball_y[0] == 10350 && canvas.Ball_y[1] == 10350) press(FIRE);
		await(() -> screen().equals("ChoosePosition"));
		// a quick shot is too weak to win the banking, unless the machine was slow to take it
		if (BilliardCanvas.m_PlayerTurn == 2)
		{
			spoilTheComputersBreak();
			assertTrue(canvas.Ball_y[0] >= 10350);
			await(() -> BilliardCanvas.m_PlayerTurn == 1);
		}
		awaitScreen("ChoosePosition");
	}

	@Test
	public void t3_foulHandsTheTurnToTheComputerWhichShoots() throws Exception
	{
		layout(1, 3450, 3000, 2, 3450, canvas.Ball_y[0] - 610, 9, 1000, 2000);
		press(FIRE);
		awaitScreen("ChooseShot");
		press(FIRE, FIRE);
		await(() -> BilliardCanvas.m_PlayerTurn == 2);
		await(() -> screen().equals("BoundBall") && BilliardCanvas.m_ShotNumCPU_1Turn == 1);
		toTitle();
	}
}
