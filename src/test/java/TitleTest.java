/*
 * Walks through the start of the game on the one running MIDlet, with the tests run in name order:
 * the loaded images and sounds, the title cursor, the title menu, the help pages, a handset pause
 * and resume, and the exit. Each test starts where the previous one left the game, and t6 ends the
 * MIDlet, so it must run last.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The start, the title, its menu, the help and the handset's pause, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest extends Handset
{
	@BeforeClass
	public static void startMidlet() throws Exception
	{
		start();
	}

	@Test
	public void t1_startLoadsTheArtAndSoundThenShowsTheTitle() throws Exception
	{
		for (int i = 0; i < 40; i++) assertNotNull("img " + i, BilliardCanvas.img[i]);
		assertNull(BilliardCanvas.img[40]);
		assertEquals(135, BilliardCanvas.img[41].getWidth());
		assertNotNull(BilliardCanvas.img_logo);
		for (Player p : (Player[]) get("s_sound")) assertEquals(Player.PREFETCHED, p.getState());
		assertEquals(260, BilliardCanvas.m_GameSwitch);
	}

	@Test
	public void t2_titleCursorWrapsAndFireOpensTheChoice() throws Exception
	{
		assertEquals(0, BilliardCanvas.m_mode);
		// UP and DOWN both step between rows 0 and 1 here, and row 1 opens the help index.
		press(UP);
		assertEquals(1, BilliardCanvas.m_mode);
		press(DOWN);
		assertEquals(0, BilliardCanvas.m_mode);
		press(DOWN, FIRE);
		awaitScreen("HelpIndex");
		pick("ﾀｲﾄﾙ");
		awaitScreen("TitleMain");
	}

	@Test
	public void t3_menuSkipsEmptyEntriesTogglesSoundAndShowsTheVersion() throws Exception
	{
		press(MENU);
		await(Handset::inMenuLoop);
		// One DOWN from entry 0 lands on entry 3, passing over entries 1 and 2, and two more come
		// back round to 0.
		assertEquals(0, get("iCommandCur"));
		press(DOWN);
		assertEquals(3, get("iCommandCur"));
		press(DOWN, DOWN);
		assertEquals(0, get("iCommandCur"));
		// FIRE on entry 0 turns the sound on, stores 1 in the sound record and relabels the entry.
		press(FIRE);
		await(() -> BilliardCanvas.f_sound);
		awaitScreen("TitleMain");
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(canvas.getDataFromRecord("billiard_snd"))).readInt());
		assertEquals("♪ｵﾌ", ((String[]) get("strCommand"))[0]);

		// The version entry keeps the menu open with the version shown until the next FIRE closes
		// both.
		pick("ﾊﾞｰｼﾞｮﾝ");
		assertTrue((Boolean) get("bVersionOn"));
		assertTrue(menuOpen());
		press(FIRE);
		await(() -> !menuOpen() && !(Boolean) get("bVersionOn"));

		press(MENU);
		await(Handset::inMenuLoop);
		press(MENU);
		await(() -> !menuOpen());
		awaitScreen("TitleMain");
	}

	@Test
	public void t4_helpTurnsItsPagesAndGoesBack() throws Exception
	{
		while (BilliardCanvas.m_mode != 1) press(DOWN);
		press(FIRE);
		awaitScreen("HelpIndex");
		press(UP);
		assertEquals(8, BilliardCanvas.m_help);
		press(DOWN);
		assertEquals(0, BilliardCanvas.m_help);
		press(UP, FIRE);
		awaitScreen("HelpMain");
		// RIGHT on page 8 leaves it there, unlike the index's wrap, and the page survives going
		// back to the index.
		press(RIGHT);
		assertEquals(8, BilliardCanvas.m_help);
		press(LEFT, LEFT);
		assertEquals(6, BilliardCanvas.m_help);
		pick("戻る");
		awaitScreen("HelpIndex");
		assertEquals(6, BilliardCanvas.m_help);
		pick("ﾀｲﾄﾙ");
		awaitScreen("TitleMain");
	}

	@Test
	public void t5_handsetPauseReleasesTheSoundsAndResumeReloadsThem() throws Exception
	{
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		for (Player p : (Player[]) get("s_sound")) assertNull(p);
		// f_resume is cleared before startApp, and the test then accepts either it being set again
		// or the title still running.
		BilliardCanvas.f_resume = false;
		MIDletBridge.getMIDletAccess(midlet).startApp();
		for (Player p : (Player[]) get("s_sound")) assertEquals(Player.PREFETCHED, p.getState());
		assertTrue(BilliardCanvas.f_resume || screen().equals("TitleMain"));
	}

	@Test
	public void t6_exitEndsTheMidletAndItsGameThread() throws Exception
	{
		while (BilliardCanvas.m_mode != 1) press(DOWN);
		press(FIRE);
		awaitScreen("HelpIndex");
		press(FIRE);
		awaitScreen("HelpMain");
		press(MENU, UP);
		assertEquals("終了", ((String[]) get("strCommand"))[(Integer) get("iCommandCur")]);
		// The key is only pressed, not sent through press, because press waits for the game to
		// read the release and the game thread ends on this key.
		canvas.keyPressed(FIRE);
		await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		game.join(60000);
		assertFalse(game.isAlive());
	}
}
