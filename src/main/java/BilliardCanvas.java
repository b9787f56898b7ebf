/*
 * Runs a nine-ball billiards game on a MIDP game canvas. One game thread calls run, which repeats
 * GameLoop and then a blocking repaint that copies the off-screen buffer img_buf to the display.
 * GameLoop reads the static state number m_GameSwitch and calls one screen method (loading, title,
 * mode and level choice, banking, cue-ball placement, aiming, ball motion, turn judgement, round
 * end, help); that method loops on its own and returns a code, which GameLoop maps to the next
 * state. Key callbacks and the timer tick are synchronized and write the current key bit into
 * im_key; CheckKey turns it into per-bit hold counters in fKey that every screen polls. Balls are
 * kept in table units (x 300..6600, y 300..13500), moved by MoveBallOneFrame and scaled to pixels
 * by ChgPosForDraw; the computer player tests candidate shots on the same arrays and restores them
 * from the cBall copies.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class BilliardCanvas extends GameCanvas implements Runnable
{
	/**
	 * Wraps a java.util.Timer for the computer player's turn. start schedules its single task on
	 * the first call only, one second from then and every second after that; later calls only set
	 * b_timerStart again. stop does not cancel the Timer; it only clears b_timerStart.
	 * ChoosePosition calls start after setting CpuThinking to CT_BREAK, and processEvent calls
	 * stop on the tick that runs CpuThink.
	 */
	class PickTask
	{
		// 変数宣言
		//リピートタイマー
		private Timer		timerUse;
		//最初のスタートかどうか
		private boolean		b_firstStart	= true;
		//タイマーがスタートしているかどうか
		boolean			b_timerStart	= false;
		// The canvas whose TimeExpired the tick calls.
		final BilliardCanvas	canvas		= BilliardCanvas.this;
		// Fires TimeExpired once per second while the timer is marked as started.
		private TimerTask	task			= new PickTimeoutTask(this);

		// コンストラクタ
		public PickTask()
		{
			// Creating the Timer starts its background thread, but no task runs until start
			// schedules one.
			timerUse = new Timer();
		}

		// タイマー動作開始
		public void start()
		{
			try
			{
				if (b_firstStart)
				{
					// A TimerTask can be scheduled only once, so the schedule call happens on the
					// first start only. Later starts just set the flag again.
					//タイマータスク開始
					timerUse.schedule(task, 1000L, 1000L);
					b_firstStart = false;
				}
				// Set on every start, so a stop followed by a start marks the timer as running
				// again without scheduling a second task.
				b_timerStart = true;
			}
			catch (Exception e)
			{
			}
		}

		// タイマー動作停止
		public void stop()
		{
			try
			{
				if (b_timerStart)
				{
					//タイマ停止
					b_timerStart = false;
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	// =========================================================================================
	// private variables 
	private int		SelMenu			= -1;
	/**
	 * Slot count used for the cursor wrap-around in getSelectCommand. setCommandLabel sets it to
	 * 5, and CommandMain opens the menu only while it is above 0.
	 */
	private int		iCommandCnt		= 0;
	/**
	 * Index of the highlighted menu slot. CommandMain puts it on the first non-null slot when the
	 * menu opens, and getSelectCommand moves it past null slots.
	 */
	private int		iCommandCur;
	/**
	 * Five softkey menu labels, indexed by the values getSelectCommand returns. A null entry is
	 * neither drawn nor reachable by the cursor; setCommandLabel turns an empty string into null.
	 */
	private String[]		strCommand;
	//コマンド押された時
	private volatile boolean		bOpenCommand	= false;

	private boolean		bClrEnterEvent	= false;

	/**
	 * While true, drawCommand shows the version box instead of the menu list, and the next fire in
	 * getSelectCommand closes both.
	 */
	private boolean		bVersionOn		= false;

	// Application
	// Key state change notification flag
	private boolean isKeyPressed = false;

	//シーンが変わる時インターバル
	static private boolean inChange = false;

	/**
	 * True while GameLoading builds images and players, so pause and resume leave the sound
	 * players alone during that time.
	 */
	private static boolean isLoading = false;

	// -----------------------
	// Application
	
	// Root class
	private billiard midlet = null;
	// Data for resources (/res.dat)
	// data
	private static byte[]	resourceData;
	// number of resources
	private static int		resourceNumber;
	// offset & size
	private static int[][]	resourcePos;
	// Data for images gotten from Resource File
	private static byte[]	byte_array;
	// Resource Files
	private String snd_list[] = {"/f2all_127.out","/2hit_127.out"};

	static int[] m_ScrAddList;
	String[] m_ResFileList = new String[]{ };
	// Image
	static Image img_logo;
	/**
	 * Full-screen off-screen image. Every screen method draws into it through the static g, and
	 * paint copies it to the display.
	 */
	static Image img_buf;
	/**
	 * 42 images: entries 0..40 come from res.dat in GameLoading, and entry 41 (the table) is built
	 * by MakeImageFromPrg. Indexes 3..12 are the balls, 20..28 the next-ball number, 29..38 the
	 * medium balls used by the help demo and the ball grid.
	 */
	static Image[] img = null;
	// Sound
	/* SOUND */
	private static boolean[] p_sound = new boolean[2];
	/**
	 * Two MIDI players. Slot 0 plays when a ball leaves the table (p_sound[0]) and slot 1 when two
	 * balls touch (p_sound[1]).
	 */
	private static Player[] s_sound = null;

	// --------------------
	// if platform is N-series then true, else false
	boolean platform_N;

	/**
	 * im_key as seen by the previous CheckKey call; CheckKey uses it to find bits that are newly
	 * set.
	 */
	private int		keymemo	= 0;
	/**
	 * Bits set in im_key now but not at the previous CheckKey call.
	 */
	private int		key1shot	= 0;
	/**
	 * Current key bit, written by the UI thread in processEvent and read by the game thread, hence
	 * volatile. Each game action maps to one bit: 1024 up, 2048 down, 4096 left, 8192 right, 16384
	 * fire, which become fKey[10], [11], [12], [13] and [14].
	 */
	private volatile int		im_key	= 0;
	/**
	 * Number of consecutive CheckKey calls during which any arrow counter was nonzero. At 5 or
	 * more, ChoosePosition and ChooseShot switch from single steps to fast continuous movement.
	 */
	static int		ArrowKeyTim			= 0;
	private PickTask	timer				= null;
	/* SCORE */
	static int currentScore;


	// Logo display start time
	static long m_LogoShowStartTime;

	//	Graphics and image
	static Graphics g;
	static Random			rand;
	//	Values related sound
	// ゲームのオプション
	static boolean	f_sound		= false;
	/**
	 * Redraw request shared by all screens. When true, the screen repaints its static background
	 * on its next pass and clears the flag; otherwise it only redraws the parts that change.
	 */
	static boolean	f_resume	= false;

	//	Values related game progress
	static int		m_GameSwitch		= 100;
	/**
	 * Cursor of the title and mode menus. It is set back to 0 whenever a screen returns to the
	 * title.
	 */
	static int		m_mode				= 0;
	static int		m_RankingMode		= 1;
	/* Current help page */
	static int		m_help				= 0;

	//	Position and Size
	/* Screen offsets  */
	static int		offsetX	= 0;
	/**
	 * Together with offsetX, the top-left corner of the 208x276 play area, centred on the screen
	 * by StartInit.
	 */
	static int		offsetY	= 0;

	// 画面サイズ(横)
	static int	screenW;
	// 画面サイズ(縦)
	static int	screenH;


	/**
	 * Score of the current run. AllBallStoped adds m_Bonus to it, and setScore folds it into the
	 * high score and resets it when the title is initialised.
	 */
	static int		m_score				= 0;
	/* Animation counter */
	static int		m_counter			= 0;


	// Key Hold time
	static int[]	fKey				= new int[19];


	// ゲーム関連
	// 次に当てるボール番号
	static int		m_NextBall;
	/**
	 * Set to 1 by MoveBallOneStep when any ball meets a rail after the cue ball's first contact.
	 * AllBallStoped calls a shot a foul when the target was hit, nothing was pocketed and this
	 * stays 0.
	 */
	static int		m_Cushion;
	/**
	 * True from StageInit until the break placement finishes. While set, the cue ball cannot be
	 * placed above y 10350, and the computer places it through CT_BREAK.
	 */
	static boolean	m_Break;
	/** 振動要求フラグ */
	static boolean	m_Vibrator;

	/**
	 * When true, ChooseShot runs its scripted aiming demo instead of reading the arrow keys.
	 */
	static boolean	m_HelpDemo;
	/**
	 * Copy of Ball_flg taken at the start of BoundBall. AllBallStoped counts the entries that
	 * differ from it as balls pocketed by the shot.
	 */
	static boolean[]	old_Ball_flg = new boolean[10];
	// 遊べるゲーム内容 0:練習(PLAYER１のみ) 1:対CPU(CPUと交互にプレイ) 2:対人(プレイヤー２と交互にプレイ) 3:倒し屋
	static int		m_GameMode;
	// プレイヤーターン状態(1:プレイヤーターン  2:CPUターン)
	static int		m_PlayerTurn;
	// レベル
	static int		m_Level;
	// 今選択されているキャラクタ番号 0:初級 1:中級 2:上級
	static int		m_Char;
	/**
	 * Round index in adventure mode (m_GameMode 3). AdventureInit resets it, and GameClear uses it
	 * to set the next level and increments it.
	 */
	static int		m_GameRound;
	static int		m_WinTimes_P1;
	static int		m_WinTimes_CPU;

	/**
	 * Highest computer level reached, kept in the second int of record store "billiard_rs".
	 * ChooseComLevel lets m_Char go up to m_LvRecord / 3, so 3 opens the second opponent and 6 the
	 * third.
	 */
	static int		m_LvRecord;
	/**
	 * Score earned during a shot but not yet added. AllBallStoped shows it in the pocket message
	 * and adds it to m_score once the message period ends.
	 */
	static int		m_Bonus;
	static int		m_BoundNum;
	static int		m_PocketNum;
	static int		m_ShotNumP1_1Rnd;
	/**
	 * Shots taken by the computer in its current turn; it is reset when the turn changes. Above 3,
	 * CpuThink adds aiming error on any odd random draw, making long turns less accurate.
	 */
	static int		m_ShotNumCPU_1Turn;
	/**
	 * Starts at 10 per round and loses 1 for each player shot in adventure mode. On a nine-ball
	 * pocket each remaining unit is worth 30 points.
	 */
	static int		m_ShotBonus;


	static int	m_HelpDemoTurn;

	/**
	 * Opponent names, indexed by m_Char (0..2).
	 */
	static final String[]		CHAR_NAME		= {
		"初級 COM",
		"中級 COM",
		"上級 COM"};

	static Font		MyFont		=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
	static int		fontHeight	=MyFont.getHeight();

	private String[]		strVersion		= {"ﾊﾞｰｼﾞｮﾝ情報",
		"ｱﾌﾟﾘ名：THE ビリヤード",
		"ﾊﾞｰｼﾞｮﾝ：1.00",
		"©SAMPLE GAMES"};

	// Sine table for 0..90 degrees in 32 steps, scaled by 4096.
	final int[]	sin_list	= {0, 200, 401, 601, 799, 995, 1189, 1379, 1567, 1751, 1930, 2105, 2275, 2439, 2598, 2750,
		2896, 3034, 3166, 3289, 3405, 3513, 3612, 3702, 3784, 3856, 3919, 3973, 4017, 4051, 4076, 4091, 4096};

	// =========================================================================================
	// class variables
	
	/* BILLIARD */
	// ボール関連
	// そのボールが台上にあるかどうか(0番=手玉)
	boolean[]	Ball_flg	= new boolean[10];
	// その球のX,Y座標
	int[]		Ball_x		= new int[10];
	/**
	 * Ball positions in table units. The playing area is x 300..6600 and y 300..13500; leaving it
	 * at a pocket zone removes the ball, elsewhere it bounces.
	 */
	int[]		Ball_y		= new int[10];
	// 球の速度
	int[]		Ball_speed	= new int[10];
	/**
	 * Direction of travel, not normalised. MoveBallOneStep divides by its length each step, and
	 * ShotBall and collisions scale small vectors up by 10 or 100 to keep integer precision.
	 */
	int[]		Ball_spx	= new int[10];
	int[]		Ball_spy	= new int[10];
	/**
	 * Spin set by ShotBall from the aim marker. spinx rotates the direction when the ball leaves a
	 * rail, and spiny adds follow or draw along the old velocity when the ball hits another ball.
	 */
	int[]		Ball_spinx	= new int[10];
	int[]		Ball_spiny	= new int[10];
	/**
	 * Ball_ox and Ball_oy hold the start of the ball's current straight segment, and Ball_d the
	 * distance travelled along it. Positions are always recomputed from origin plus distance, so
	 * any bounce or collision must reset all three.
	 */
	int[]		Ball_ox		= new int[10];
	int[]		Ball_oy		= new int[10];
	int[]		Ball_d		= new int[10];
	// 最初に当たったのが何番ボールか
	int		FirstHitBall;

	/**
	 * Number of screen rectangles saved this frame. RemoveAfterImage restores them from the table
	 * image before the next frame is drawn. The 21 slots match the largest frame ChooseShot saves:
	 * cue ball, 9 balls, aim cursor and 10 guide dots.
	 */
	int		afterimage_num;
	int[]		afterimage_x	= new int[21];
	int[]		afterimage_y	= new int[21];
	int[]		afterimage_w	= new int[21];
	int[]		afterimage_h	= new int[21];

	/**
	 * Computer task waiting to run: CT_NORMAL, CT_BREAK or CT_FREEBALL, or CT_SLEEP when nothing
	 * is pending. A timer tick in processEvent or the message loop in AllBallStoped runs CpuThink
	 * for it and sets it back to CT_SLEEP; ChoosePosition spins on this field, hence volatile.
	 */
	volatile int		CpuThinking	= CT_SLEEP;
	/**
	 * Copy of the layout taken by CpuThink before any test shot. CpuTestShotThink restores every
	 * ball from it after each simulation, which also sets their speeds to zero.
	 */
	boolean[]	cBall_flg	= new boolean[10];
	int[]		cBall_x		= new int[10];
	int[]		cBall_y		= new int[10];
	/**
	 * Number of object balls on the table before the test shots; CpuTestShot compares it with the
	 * count afterwards to see whether anything was pocketed.
	 */
	int		cBallNum;
	/**
	 * Best outcome code returned by CpuTestShot so far in this planning run; a shot replaces the
	 * stored cSpx, cSpy and cPower only when it beats this value.
	 */
	int		cFlg;
	/**
	 * Shot the computer will play: direction in ShotBall's vector form and power on the 0..130
	 * gauge scale.
	 */
	int		cSpx;
	int		cSpy;
	int		cPower;

	static final int	CT_SLEEP	= 0;
	static final int	CT_NORMAL	= 1;
	static final int	CT_BREAK	= 2;
	static final int	CT_FREEBALL	= 3;

	public BilliardCanvas(billiard midlet)
	{
		// Passing false keeps key events going to keyPressed and keyReleased, which are the game's
		// only source of key state.
		super(false);
		strCommand = new String[5];

		this.midlet = midlet;
		setFullScreenMode(true);
		System.gc();
	}

	/**
	 * Runs until GameExit; each pass advances the game and then blocks in serviceRepaints until the
	 * frame is painted.
	 */
	public void run()
	{
		// Must run first: it creates img_buf and g, which every drawing method uses, and the
		// PickTask that ChoosePosition starts.
		StartInit();

		// Slots 3 and 4 stay fixed for the whole run. getSelectCommand treats slot 3 as the
		// version box, and every screen exits the MIDlet on slot 4.
		setCommandLabel(3, "ﾊﾞｰｼﾞｮﾝ");
		setCommandLabel(4, "終了");

		while (true)
		{
			GameLoop();
			screenUpdate();
		}
	}

	// Ends the MIDlet, then the game thread too: notifyDestroyed returns, and the screen loops
	// never end by themselves. Nothing in the game catches an Error.
	private void GameExit()
	{
		midlet.notifyDestroyed();
		throw new Error();
	}

	/**
	 * Draws the softkey menu straight onto the display graphics after paint has copied img_buf, so
	 * menu pixels never enter the game buffer and disappear on the next full paint.
	 */
	private void drawCommand(Graphics g)
	{
		int offx = offsetX;
		int offy = offsetY;
		// States above 259 are the title and everything after it, so the menu tab is not drawn
		// during loading, the logo or title initialisation.
		if(m_GameSwitch>259)
		{
			g.fillRect(offsetX,0,60,16);
			g.setColor(255,255,255);
			g.drawString("ﾒﾆｭｰ",offsetX,0,Graphics.TOP|Graphics.LEFT);
		}
		if (bOpenCommand && !bVersionOn)
		{
			// Non-null slots are stacked 16 pixels apart with no gaps; the highlighted slot is
			// drawn in inverted colours.
			for (int i = 0; i < 5; ++i)
			{
				if (strCommand[i] == null) continue;

				if (i == iCommandCur)
					g.setColor(0, 0, 0);
				else
					g.setColor(255, 255, 255);

				g.fillRect(offx, offy, 60, 16);

				if (i == iCommandCur)
					g.setColor(255, 255, 255);
				else
					g.setColor(0, 0, 0);
				g.drawString(strCommand[i], offx, offy, Graphics.TOP | Graphics.LEFT);
				offy += 16;
			}
		}

		if (bVersionOn)
		{
			// Centres the four version lines in the 276-pixel height. With fontHeight 16: (276 -
			// 64) >> 1 = 106.
			int offset_y = (276 - fontHeight * 4) >> 1;

			offset_y += offsetY;
			g.setColor(255,255,255);
			g.fillRect(offx, offset_y, 208, fontHeight * 4);

			g.setColor(0,0,0);
			for (int j = 0; j < 4; j++)
			{
				MyDrawStringCenterLogo(g, strVersion[j], offset_y, true,false);
				offset_y += fontHeight;
			}
		}
	}

	public void paint(Graphics g)
	{

		// States 100..102 (loading and logo) get a white background, all others black, so the
		// border around the 208x276 area matches the buffer's fill.
		if(100<=m_GameSwitch&&m_GameSwitch<=102)
			g.setColor(255,255,255);
		else
			g.setColor(0,0,0);
		g.fillRect(0, 0, screenW, screenH);

		if(null==img_buf)
			return;
		// The buffer is drawn 6 pixels lower and clipped to the play area. The clip is reset
		// afterwards so the menu can draw outside it.
		g.setClip(offsetX, offsetY, 208, 276);
		g.drawImage(img_buf,0,6,Graphics.TOP|Graphics.LEFT);

		g.setClip(0, 0, screenW, screenH);

		drawCommand(g);
	}
	private void screenUpdate()
	{
		// serviceRepaints blocks until paint has run, so each frame is on the display before the
		// caller goes on drawing the next one.
		repaint();
		serviceRepaints();
	}

   private void CommandMain()
	{
	// inChange is set while a screen is returning and cleared after the next screen's first pass,
	// so the menu key is ignored during that hand-over.
	if(inChange) return ;

	// Menu key toggles the menu. An open menu closes unless the version box is up; a closed one
	// opens only when there are slots.
	if (bOpenCommand)
	{
		if (!bVersionOn)
		{
		bOpenCommand = false;
		}
	}
	else
	{
		if (iCommandCnt > 0)
		{
		bVersionOn	= false;
		bOpenCommand = true;

		for (int i = 0; i < 5; ++i)
		{
			if (strCommand[i] != null)
			{
			iCommandCur = i;
			break;
			}
		}
		iCommandCnt = 5;
		}
	}
	repaint(offsetX, offsetY, 60, 80);
	serviceRepaints();
	}
	// Waits while the command menu is open and returns the chosen entry, or -1.
public int getSelectCommand()
 	{
		// Stays -1 when the menu is closed, so screens can call this every pass and fall through
		// to their own key handling.
		int iRet = -1;
		if (bOpenCommand)
		{
			for (;;)
			{
				isKeyPressed = false;

			 // CommandMain on the UI thread may close the menu while this loop spins; that returns
			 // -1 and puts the cursor back on slot 0.
			 if (!bOpenCommand)
			 {
				iCommandCur = 0;
				return -1;
			 }

				// Up moves the cursor back, skipping null slots and wrapping to the last slot. For
				// example, with slot 2 null, moving up from slot 3 lands on slot 1.
				if (iCommandCnt > 1 && im_key ==1024)
				{
					im_key = 0;


				do
				{
				iCommandCur--;
				if (iCommandCur < 0)
				iCommandCur = iCommandCnt - 1;
				}
				while (strCommand[iCommandCur] == null);

				repaint(offsetX, offsetY, 60, 80);
			serviceRepaints();
				}

				if (iCommandCnt > 1 && im_key ==2048)
				{
					im_key = 0;

				do
				{
				iCommandCur++;
				if (iCommandCur == iCommandCnt)
				iCommandCur = 0;

				}while (strCommand[iCommandCur] == null);

				repaint(offsetX, offsetY, 60, 80);
			serviceRepaints();
				}

				// Fire chooses the highlighted slot. It is cleared at once so the same press is
				// not read again on the next spin.
				if (im_key == 16384)
				{
					im_key = 0;


			// A fire while the version box is open closes both the box and the menu and returns
			// -1.
			if (bVersionOn)
			{
				bVersionOn = false;
				bOpenCommand  = false;
				bClrEnterEvent = true;
				iRet = -1;
				repaint();
			serviceRepaints();
				break;
			}

				// Slot 3 opens the version box and keeps the loop running so the next fire can
				// close it; any other slot closes the menu and is returned.
				iRet = iCommandCur;
				if(3==iCommandCur)
				{
				bVersionOn	= true;
				repaint(offsetX, offsetY, 208, 276);
			serviceRepaints();
			}
			else
			{
				bOpenCommand = false;
				bClrEnterEvent = true;
				repaint(offsetX, offsetY, 60, 80);
			serviceRepaints();
				break;
			}
			}
		}

	}
	return iRet;
	}

	public final synchronized void keyPressed(int keycode){processEvent(0,keycode);}

	public final synchronized void keyReleased(int keycode){processEvent(1,keycode);}

	public final synchronized void TimeExpired(){processEvent(3,0);}

	/**
	 * Called only from the three synchronized entry points, so key presses, releases and timer
	 * ticks never run here at the same time. Event 0 is a press, 1 a release and 3 a timer tick.
	 */
	private void processEvent(int event, int keycode){
		switch(event){

		case 0:

			// Only one press is taken until CheckKey or getSelectCommand clears isKeyPressed; a
			// press arriving before then is dropped.
			if (!isKeyPressed)
			{
				// Key code -10 toggles the softkey menu through CommandMain, but only in states
				// above 259. im_key holds bit 17 only while that call runs.
				if ( keycode == -10 )
				{
					isKeyPressed = true;
					im_key	=0x00020000;
					if(m_GameSwitch > 259)
					{
						CommandMain();
					}
					im_key	=0x00000000;
				}
				else
				{
					switch (getGameAction(keycode))
					{
						case UP:
							isKeyPressed = true;
							im_key = 1024;
							break;
						case LEFT:
							isKeyPressed = true;
							im_key	=4096;
							break;
						case RIGHT:
							isKeyPressed = true;
							im_key	=8192;
							break;
						case DOWN:
							isKeyPressed = true;
							im_key = 2048;
							break;
						case FIRE:
							isKeyPressed = true;
							im_key	=16384;
							break;
					}
					}
				}
			break;

		case 1:

			// Any release clears the key bit, so the hold counters in CheckKey stop growing.
			im_key	= 0x00000000;
			break;
		case 3:
			// A tick with nothing pending runs an extra GameLoop pass. Otherwise it stops the
			// timer flag, runs the requested computer move on the timer thread and sets CT_SLEEP,
			// which releases the spin in ChoosePosition.
			switch(CpuThinking)
			{
			case CT_SLEEP:
				GameLoop();
				break;
			default:
				timer.stop();
				CpuThink(CpuThinking);
				CpuThinking = CT_SLEEP;
				break;
			}
			break;
		}
	}

	public void resume(){

		// Rebuilds both players from snd.dat after pause closed them. This is skipped while
		// GameLoading is running, since loading builds them itself. f_resume is set in all cases
		// so the current screen repaints fully.
		ByteArrayInputStream input = null;

	if(!isLoading)
		{
		s_sound = new Player[2];
		initResource("snd.dat");
		for(int i=0; i< 2; i++)
			{
			try	{
				byte_array = getResourceData(i);
				input = new ByteArrayInputStream(byte_array);
				s_sound[i] =
					Manager.createPlayer(input, "audio/midi");
				s_sound[i].deallocate();
				s_sound[i].realize();
				s_sound[i].prefetch();
				s_sound[i].setLoopCount(1);
			}	catch(Exception e)	{
				// A player that fails to build is closed and left null; PlaySound's catch covers a
				// null slot, so the game runs silent on that sound.
				if(null!=s_sound[i])
				{
					s_sound[i].close();
					s_sound[i] = null;
				}
				System.out.println("set snd: "+e);
			}	finally	{
						if(input != null){ try { input.close();} catch(Exception e1){}}
						}
			input		= null;
			byte_array	= null;
			}
		}
	f_resume = true;
	}

	public void pause(){

		// Closes and drops both players to free the audio resources; resume recreates them.
		if (!isLoading)
		{
		for(int i=0;i<2;i++)
			{
			try
			{
				if (s_sound[i] != null)
				{
					s_sound[i].close();
					s_sound[i] = null;
				}

			}catch(Exception e)
			{
			}
		}
		}
	}

	public final void setCommandLabel(int command,String label)
	{
	// An empty label hides the slot. The two sound labels are swapped, so callers pass the current
	// sound state and the slot shows the other one, which is what choosing it will switch to.
	if ( label.equals("") )
	label = null;
	else
	if ( label.equals("♪ｵﾝ") )
	label = "♪ｵﾌ";
	else
	if ( label.equals("♪ｵﾌ") )
	label = "♪ｵﾝ";

	// Every call sets the slot count back to 5, the fixed size of strCommand.
	strCommand[command] = label;
	iCommandCnt = 5;

	}
	public int TitleInit(){
		// GameLoop sets m_counter to -1 on each state change and increments it after the pass, so
		// 0 here means the first pass of this state. setScore then folds the last run's score into
		// the high score.
		if(0==m_counter){
			if(f_sound)
			{
				setCommandLabel(0, "♪ｵﾝ");
			}
			else
			{
				setCommandLabel(0, "♪ｵﾌ");
			}

			setCommandLabel(1, "");

			setScore();
		}

		g.setColor(0,0,0);
		g.fillRect(0, 0, screenW, screenH);
		if(10<=m_counter){
			return 1;
		}
		return 1;
	}

	/**
	 * Title menu loop. It returns 1 for START and 2 for HELP; slot 0 toggles sound and slot 4
	 * exits. Up and down wrap the cursor between the two items.
	 */
	public int TitleMain(){
		int Min=0,Max=1;
		String[] Items	={
			"START"
			,"HELP"
			};

		setCommandLabel(2, "");

		f_resume	= true;
		while(true){
			CheckKey();

			// Draws and discards a random number each pass, so the values CpuThink gets later
			// depend on how many title passes ran.
			MyRand();
			SelMenu = getSelectCommand();
			if(SelMenu == 0){
				// Any state at 256 or above passes this check, so sound can be toggled on every
				// screen except loading and the logo.
				if(0!=m_GameSwitch>>8)CheckSound();
			} else
			if (SelMenu == 1||
			SelMenu == 2||
			SelMenu==3)
			{
			}
			else
			if (SelMenu == 4)
				GameExit();
			else
			if(fKey[14] == 1||fKey[8] == 1)
			{
				// fKey[14] (fire) or fKey[8] equal to 1 means the key was first seen by this
				// CheckKey call, so a held key selects only once.
				if( Min==m_mode){inChange = true;return 1;}
				else if(Min+1==m_mode){inChange = true;return 2;}
			}else{
			// Moving up from item 0 wraps to the last item (Max), and moving down from the last
			// wraps to 0.
			if(fKey[10]==1||fKey[5]==1){
				f_resume = true;
				m_mode--;
				if(m_mode<Min) m_mode=Max;
			}
			if(fKey[11]==1||fKey[0]==1){
				f_resume = true;
				m_mode++;
				if(Max<m_mode) m_mode=Min;
			}
			}
			if(f_resume){

				if(f_sound)
				{
					setCommandLabel(0, "♪ｵﾝ");
				}
				else
				{
					setCommandLabel(0, "♪ｵﾌ");
				}

				setCommandLabel(1, "");



				g.setColor(20,11,78);
				g.fillRect(0, 0, screenW, screenH);

				g.setColor(255,255,255);
				MyDrawString(g, "HISCORE :" , offsetX,  fontHeight+offsetY,true,false);
				MyDrawStringRight(g,Integer.toString(currentScore) ,208+offsetX,  fontHeight+offsetY,true,false);
				MyDrawImage(g,img[0],10+offsetX,39+offsetY);
				MyDrawImage(g,img[1],67+offsetX,39+offsetY);
				MyDrawImage(g,img[2],46+offsetX,75+offsetY);
				MyDrawImage(g,img[17],0+offsetX,102+offsetY);
				MyDrawImage(g,img[16],0+offsetX,200+offsetY);
				MyDrawImage(g,img[15],105+offsetX,200+offsetY);

				for(int i=0; i<=Max;i++){
					MyDrawString(g, Items[i], 128+offsetX,  149+(fontHeight+2)*i+offsetY,i==m_mode,true);
					}

				screenUpdate();

				f_resume	= false;
			}
				// Cleared after each pass, so the menu key works again once this screen has drawn
				// at least once.
				inChange = false;
		}
	}
	/**
	 * Mode menu. It returns the chosen m_GameMode (0 practice, 1 against the computer, 2 two
	 * players, 3 adventure), or 10 when slot 1 sends the player back to the title.
	 */
	public int ChooseMode(){
		int Min=0,Max=3;

		String[] Items	={"練習ﾓｰﾄﾞ"
				,"対COMﾓｰﾄﾞ"
				,"対人ﾓｰﾄﾞ"
				,"ｱﾄﾞﾍﾞﾝﾁｬｰﾓｰﾄﾞ"
			};
		setCommandLabel(2, "");
		f_resume	= true;
		while(true){
			CheckKey();
			SelMenu = getSelectCommand();
			if(SelMenu == 0 ){
				if(0!=m_GameSwitch>>8)CheckSound();
			} else
			if(SelMenu == 1){inChange = true;return 10;}
			else if (SelMenu == 2 || SelMenu == 3)
			{
			}
			else if (SelMenu == 4) GameExit();
			else if(fKey[14] == 1||fKey[8] == 1){
				if( Min==m_mode){m_GameMode=0;inChange = true;return 0;}
				else if(Min+1==m_mode){m_GameMode=1;inChange = true;return 1;}
				else if(Min+2==m_mode){m_GameMode=2;inChange = true;return 2;}
				else {m_GameMode=3;inChange = true;return 3;}
			}
			else{
				if(fKey[10]==1||fKey[5]==1){
					m_mode--;
					f_resume	= true;
					if(m_mode<Min) m_mode=Max;
					 }
				if(fKey[11]==1||fKey[0]==1){
					m_mode++;
					f_resume = true;
					if(Max<m_mode) m_mode=Min;
					 }
				}
			if(f_resume){

				if(f_sound)
				{
					setCommandLabel(0, "♪ｵﾝ");
				}
				else
				{
					setCommandLabel(0, "♪ｵﾌ");
				}

				setCommandLabel(1, "ﾀｲﾄﾙ");

				g.setColor(0,0,0);
				g.fillRect(0, 0, screenW, screenH);
				g.setColor(255,255,255);
				MyDrawStringCenter(g, "ｹﾞｰﾑﾓｰﾄﾞ選択", fontHeight+2 + offsetY, true,true);


				f_resume	= false;
			}

			// Items are redrawn each pass, but the background is cleared only on f_resume. The
			// grey shadow of each item stays and only the white copy changes with the cursor.
			for(int i=0; i<=Max;i++){
				MyDrawStringCenter(g, Items[i], 106+(fontHeight+2)*i+offsetY,i==m_mode,true);
				}

			screenUpdate();

				inChange = false;
		}

	}

	public int ChooseComLevel() {
	//comのレベルを選択させる
	
		String[] sItem = { "初心者向け", "中級者向け", "上級者向け" };
		//この三つの文字列を表示させる
		boolean flg0 = true;
		//最初は初心者を表す行が選択されている
		boolean flg1 = false;	//レベルの行が選択されているか

		// Levels form three groups of three: m_Level = m_Char * 3 + sub-level, so m_Char 1 at
		// sub-level 2 is m_Level 5.
		m_Char = 0;
		m_Level = 0;

		//comのキャラとレベルを選択させる
		setCommandLabel(2, "");
		f_resume = true;
		//初めにこの2つの値を表示させる
		//LV選択　初心者向け　レベル1 を表示させる


		while (true) {
			CheckKey();
			SelMenu = this.getSelectCommand();
			if (this.SelMenu == 0) {
				if (0 != m_GameSwitch >> 8) {
					CheckSound();
				}
			} else if (this.SelMenu == 1) {
				inChange = true;
				return 10;

			} else if (this.SelMenu == 2 || this.SelMenu == 3) {

			} else if (this.SelMenu == 4) {
				GameExit();
			} else if (1 == fKey[14] || 1 == fKey[8]) {	// 決定キーが押されたら
				inChange = true;
				return 1;

			} else if (1 == fKey[12] || 1 == fKey[7]) {	//左ボタンがおされたら

				//選択している行の値を一つ戻す
				if (flg0 == true && m_Char > 0) {
					m_Char--;
					// Changing the opponent resets to its first sub-level, for example m_Char 2
					// gives m_Level 6.
					m_Level = m_Char * 3;
				} else if (flg1 == true && m_Level % 3 > 0) {
					//m_Level:0 1 2 3 4 5 6 7 8 		m_Char:0 1 2
					m_Level--;	//m_Levelは0から8まで  %: 0 1 2
				}



				f_resume = true;


			} else if (1 == fKey[13] || 1 == fKey[9]) {
				//右ボタンを押したら
				//選択している行の値を一つ進める
				if (flg0 == true && m_Char < (m_LvRecord / 3)) {
					// The upper bound comes from the saved record: with m_LvRecord 4, 4 / 3 = 1,
					// so only the first two opponents can be chosen.
					m_Char++;
					m_Level = m_Char * 3;
				} else if (flg1 == true && m_Level % 3 < 2) {
					m_Level++;
				}



				f_resume = true;

			} else if (1 == fKey[10] || 1 == fKey[5]) {
				//上ボタンを押したら
				flg0 = true;
				flg1 = false;
				f_resume = true;

			} else if (1 == fKey[11] || 1 == fKey[0]) {
				//下ボタン
				flg0 = false;
				flg1 = true;
				f_resume = true;

			}

			if (f_resume) {
				//再描画が必要なときに実行される
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenW, screenH);
				g.setColor(255, 255, 255);	//文字色を白にして
				MyDrawStringCenter(g, "LV 選択", fontHeight + 2 + offsetY, true, true);

				if (flg0 == true) {
					//キャラの行を選択している
					if (m_Char > 0) {
						MyDrawString(g, "≪", 34 + offsetX, 174 + offsetY, true, true);
					}
					
					if (m_Char < m_LvRecord / 3) {
						MyDrawString(g, "≫", 183 + offsetX, 174 + offsetY, true, true);
					}

				} else if (flg1 == true) {
					//レベルを選択している
					if (m_Level % 3 > 0) {
						MyDrawString(g, "≪", 34 + offsetX, 173 + (fontHeight + 4) + 1 + offsetY, true, true);
					}

					if (m_Level % 3 < 2) {
						MyDrawString(g, "≫", 183 + offsetX, 173 + (fontHeight + 4) + 1 + offsetY, true, true);
					}

				}


				MyDrawStringCenter(g, sItem[m_Char], 173 + offsetY, flg0, true);
				// The sub-level is shown 1-based: m_Level 5 has 5 % 3 + 1 = 3.
				MyDrawStringCenter(g, "レベル  " + (m_Level % 3 + 1), 173 + (fontHeight + 4) + offsetY, flg1, true);

				screenUpdate();
				f_resume = false;
			}
			inChange = false;


		}

	}


	/**
	 * Decides who breaks. Stages -1 (adventure round 0 only, opponent name), 0 (round banner), 1
	 * (BANKING) and 4 (result) each last 2000 ms. Stage 2 swings the power gauge until fire, and
	 * stage 3 moves the two balls until both stop. It returns 1 to go on, or 10 for the title.
	 */
	public int Banking() {
		/**
		 * バンキングで先攻を決めるメソッド
		 *
		 */

		int direction = 1;
		//パワーゲージの増減の向き

		int speed = 0;
		//プレイヤーが打った強さ
		int accel = 0;
		//パワーゲージの値

		m_PlayerTurn = 1;
		String[] suffix = { "st", "nd", "rd", "th", "th" };
		int stage;
		// Stage -1 shows the opponent's name only on the first adventure round; other modes start
		// at the round banner.
		if (m_GameMode == 3 && m_GameRound == 0) {
			//ゲームモード3の1ラウンド目は相手の名前から表示する
			stage = -1;
		} else {
			stage = 0;
		}
		f_resume = true;
		for (int i = 2; i < 10; i++) {	//0番と1番以外のボールを消す
			Ball_flg[i] = false;
		}
		// The player's ball (0) and the opponent's ball (1) start side by side at the same height.
		SetBall(0, true, 1725, 10350);//プレイヤー側の番号0のボールをセットする
		SetBall(1, true, 5175, 10350);//相手側の番号1のボールをセットする


		long now;
		long stage_start_time = System.currentTimeMillis();
		while (true) {
			CheckKey();
			this.SelMenu = this.getSelectCommand();
			if (this.SelMenu == 0) {
				if (0 != m_GameSwitch >> 8) {
					CheckSound();
				}

			} else if (this.SelMenu == 1) {
				int res = PauseGame(false, 0);
				if (res == 1) {
					inChange = true;
					return 10;
				}

				if (res == 2) {
					f_resume = true;
					stage_start_time = System.currentTimeMillis();
				}

			} else if (this.SelMenu == 2) {
				inChange = true;
				GameOver();
				return 10;

			} else if (this.SelMenu == 3) {

			} else if (this.SelMenu == 4) {

				GameExit();


			} else if ((1 == fKey[14] || 1 == fKey[8]) && stage == 2) {
				//決定キーでショットする
				speed = accel;
				// nextInt() % 3 can be -2..2, so the opponent's power is 45..49 plus 5 per
				// opponent step: 55..59 for m_Char 2.
				int cpuPower = 47 + new Random().nextInt() % 3 + 5 * m_Char;
				accel = 0;

				// Both balls are sent straight up (vector 0,-10, scaled to 0,-1000 by ShotBall)
				// with their own power, and ReadyCue(false) records their starting points.
				ShotBall(0, 0, -10, 0, 0, speed);
				ShotBall(1, 0, -10, 0, 0, cpuPower);
				ReadyCue(false);
				stage++;
				stage_start_time = System.currentTimeMillis();
				f_resume = true;
			}


			// The gauge moves 5 per frame between 0 and 130. Since it only takes multiples of 5,
			// the == 0 and == 130 turns are always hit exactly.
			if (stage == 2) {
				//バンキングでパワーを溜めている時
				accel += (5 * direction);
				if (accel == 0) {
					direction = 1;
				}
				if (accel == 130) {
					direction = -1;
				}
			} else if (stage == 3) {
				//打った球の挙動を目で見てる時

				MoveBallOneFrame(false);

				// Player 1 breaks only when the power was above 35 and below 75 (40..70 on the
				// gauge's steps) and their ball ended at least as far down the table as the
				// opponent's; in every other case the other side breaks.
				if ((0 == Ball_speed[0]) && (0 == Ball_speed[1])) {
					if (speed > 35 && speed < 75) {
						if (Ball_y[0] >= Ball_y[1]) {
							m_PlayerTurn = 1;
						} else {
							m_PlayerTurn = 2;
						}
					} else {
						m_PlayerTurn = 2;
					}
					stage++;
					stage_start_time = System.currentTimeMillis();
					f_resume = true;
				}
			}


			if (f_resume) {
				//画面上のcommandbtnを書き込む
				if (f_sound == true) {
					setCommandLabel(0, "♪ｵﾝ");
				} else {
					setCommandLabel(0, "♪ｵﾌ");
				}
				setCommandLabel(1, "休止");
				setCommandLabel(2, "ﾀｲﾄﾙ");

				g.setColor(20, 11, 78);
				g.fillRect(0, 0, screenW, screenH);



				MyDrawImage(g, img[41], offsetX, offsetY);
				MyDrawImage(g, img[17], offsetX + 135, offsetY);

				// P1
				if (stage == 2) {
					g.setColor(0x0, 0x0, 0x0);

					if (m_PlayerTurn == 1) {
						drawNormalString(g, "PLAYER 1",
								offsetX + 135 + 3,
								offsetY + fontHeight + 1);

					}
				}
				MyDrawImage(g, img[18], offsetX + 135, offsetY + 30);
				MyDrawImage(g, img[15], offsetX + 135, offsetY + 172);
				f_resume = false;


				InitAfterImage();
			} else {
				RemoveAfterImage();
			}

			int dx, dy;
			for (int i = 0; i < 2; i++) {
				if (Ball_flg[i]) {
					dx = (ChgPosForDraw(Ball_x[i]) - 4) + offsetX
							+ 15;
					dy = (ChgPosForDraw(Ball_y[i]) - 4) + offsetY
							+ 16;
					MyDrawImage(g, img[3], dx, dy);

					SaveAfterImage(dx, dy, 9, 9);
				}
			}


			//パワーゲージは常に表示される
			MyDrawImage(g, img[13], offsetX + 10, offsetY + 249);
			g.setColor(255, 48, 88);
			// The bar fills 182 pixels at full gauge: accel 65 gives 182 * 65 / 130 = 91 pixels.
			g.fillRect(offsetX + 13,
					offsetY + 252,
					182 * accel / 130,
					14);

			// The message box covers the table during the timed stages, so the balls are hidden
			// until the shot stage.
			if ((stage == -1) ||
					(stage == 0) ||
					(stage == 1) ||
					(stage == 4)) {
				g.setColor(0, 0, 0);
				g.fillRect(offsetX, offsetY + 71, 208, 98);
				g.setColor(255, 255, 255);

				if (stage == -1) {
							
					MyDrawStringCenter(g, CHAR_NAME[m_Char], offsetY + 130, true, false);
				} else if (stage == 0) {
					if (m_GameMode == 1) {
						MyDrawStringCenter(g, "GAME START", offsetY + 130, true, true);
					} else if (m_GameMode == 3) {
						MyDrawStringCenter(g, "THE " + (m_GameRound + 1) + suffix[m_GameRound] + " ROUND", offsetY + 115, true, true);
						MyDrawStringCenter(g, "【 " + m_WinTimes_P1 + "勝 " + m_WinTimes_CPU + "敗 】", offsetY + 148, false, false);
					}
				} else if (stage == 1) {
					MyDrawStringCenter(g, "BANKING", offsetY + 130, true, true);
				} else if (stage == 4) {
					MyDrawStringCenter(g, "先攻", offsetY + 115, true, true);
					if (m_PlayerTurn == 1) {

						MyDrawStringCenter(g, "PLAYER 1", offsetY + 148, false, false);
					} else if ((m_GameMode == 1) || (m_GameMode == 3)) {
						MyDrawStringCenter(g, CHAR_NAME[m_Char], offsetY + 148, false, false);
					}
				}
			}

			screenUpdate();

			now = System.currentTimeMillis();
			// Stages 2 and 3 wait for input or for the balls to stop, not for time. Leaving stage
			// 4 ends the method with 1.
			if (((now - stage_start_time) > 2000)
					&& ((stage != 2) && (stage != 3))) {
				if (stage == 1) {
					// The gauge starts at 5 as stage 2 begins.
					accel = 5;
				}
				if (stage == 4) break;
				stage++;
				stage_start_time = now;
				f_resume = true;
			} else {
				MyWait();
			}

			inChange = false;

        }
        return 1;
    }

    /**
     * Places the cue ball. On the computer's break it sets CT_BREAK and waits for CpuThink to
     * place and shoot. On any other computer turn it shows the position CpuThink already chose for
     * one frame, pauses 500 ms and returns 1. A player moves a cursor and confirms with fire; it
     * returns 10 for the title.
     */
    public int ChoosePosition()
/**
 * 手球を置く位置を決める
 */
    {
        // CPUが先攻側の場合
        if ((m_Break) && ((1 == m_GameMode) || (3 == m_GameMode))&&( 2 == m_PlayerTurn))
        {
		// CPUの思考開始
          CpuThinking = CT_BREAK;
          // The method spins until CpuThinking returns to CT_SLEEP. There is no timeout.
          timer.start();

          // CPUの思考が終わるまで待つ
          while(CT_SLEEP != CpuThinking);
	
        }

		// On the computer's turn the ball was placed by CpuThink, so it is only marked present. A
		// player not breaking starts from (3450, 6900); during the break the StageInit position is
		// kept.
		if(m_PlayerTurn == 2 && (m_GameMode == 1 || m_GameMode == 3)) {
			Ball_flg[0] = true;
		} else if(!m_Break) {
			//手球を(3450, 6900)に初期配置する
			SetBall(0, true, 3450, 6900);//CUE-BALL
		}

		setCommandLabel(1, "");

		f_resume = true;
		// The cursor moves on local copies; Ball_x and Ball_y take them only when fire finds the
		// spot legal.
		int cue_x = Ball_x[0];
		int cue_y = Ball_y[0];
		while (true)
		{
			CheckKey();
			this.SelMenu = this.getSelectCommand();
			if(this.SelMenu == 0) {
				if(0 != m_GameSwitch>>8) {
					CheckSound();
				}
			} else if(this.SelMenu == 1) {
				int res = PauseGame(false, 0);
				if(res == 1) {
					inChange = true;
					return 10;
				}
				if(res == 2) {
					f_resume=true;

				}
			} else if(this.SelMenu == 2) {
				inChange = true;
				GameOver();
				return 10;
			} else if(this.SelMenu == 3) {
			} else if(this.SelMenu == 4) {
				GameExit();
			} else if(1 == fKey[14] || 1 == fKey[8]) {//決定キーが押されたら
				Ball_x[0] = cue_x;	//Cue-BallのX座標
				Ball_y[0] = cue_y;	//CUE-BallのY座標
				// AbleSetBall refuses spots closer than 600 units to any other ball or outside the
				// bounds, so fire on such a spot does nothing.
				if(AbleSetBall(0, Ball_x[0], Ball_y[0])) {
					if(m_Break) {
						m_Break = false;
					}
					inChange = true;
					return 1;
				}
			}

			//方向キーを判定
			if(0 < ArrowKeyTim) {//方向キーが押されている間
				// After 5 held checks the cursor moves 200 units per frame. Before that it moves
				// 100 units, and only on the check where a key counter is 1.
				if(5 <= ArrowKeyTim) {	//長押しのときは大きく移動する
					if(0 < (fKey[12]) || 0 < (fKey[7])) {
						cue_x -= 200;	//左
					}
					if(0 < (fKey[13]) || 0 < (fKey[9])) {
						cue_x += 200;	//右
					}
					if(0 < (fKey[10]) || 0 < (fKey[5])) {
						cue_y -= 200;	//上
					}
					if(0 < (fKey[11]) || 0 < (fKey[0])) {
						cue_y += 200;	//下
					}  
				} else {
					// 一マス移動
					if(1 == (fKey[12]) || 1 == (fKey[7])) {
						cue_x -= 100;
					}
					if(1 == (fKey[13]) || 1 == (fKey[9])) {
						cue_x += 100;
					}
					if(1 == (fKey[10]) || 1 == (fKey[5])) {
						cue_y -= 100;
					}
					if(1 == (fKey[11]) || 1 == (fKey[0])) {
						cue_y += 100;


					}
				}
           }
			//CUE-BALLの座標補正
			//X座標
			if(cue_x < 300) {	//端をこえてしまった時の処理

				// Clamps the cursor to the same bounds AbleSetBall checks, so the cursor cannot
				// leave the table.
				cue_x = 300;
            } else if(6600 < cue_x) {
				cue_x = 6600;
            }
			//Y座標
			if(cue_y < 300) {	//上の端
				cue_y = 300;
			} else if(13500 < cue_y) {	//下の端
				cue_y = 13500;
            }

			// ブレイク時は10350より上に置けない
			if((m_Break) && (cue_y<10350)) {
				// During the break the cue ball must stay at y 10350 or more.
				cue_y = 10350;
			}

			if(f_resume) {
				f_resume = false;
				if (f_sound==true)
				{
					setCommandLabel(0, "♪ｵﾝ");

				}
				else
				setCommandLabel(0, "♪ｵﾌ");
				setCommandLabel(1, "休止");
				setCommandLabel(2, "ﾀｲﾄﾙ");

				// テーブル
				g.setColor(20, 11, 78);
				g.fillRect(0, 0, screenW, screenH);

                MyDrawImage(g, img[41], offsetX, offsetY);
                MyDrawImage(g, img[17], offsetX + 135, offsetY);
				// P1
				g.setColor(0, 0, 0);
				if(m_PlayerTurn == 1) {
					drawNormalString(g, "PLAYER 1",offsetX + 135 + 3,offsetY + fontHeight + 1);
                } else if(m_GameMode == 2) {
					drawNormalString(g, "PLAYER 2",offsetX + 135 + 3,offsetY + fontHeight + 1);
				} else if((m_GameMode == 1) || (m_GameMode == 3)) {
					drawNormalString(g, CHAR_NAME[m_Char],offsetX + 135 + 3,offsetY + fontHeight + 1);
				}
                MyDrawImage(g, img[18], offsetX + 135, offsetY + 30);

				// 次に狙うボールを表示
				DrawNextBall(m_NextBall);

				DrawGuideBall();

                MyDrawImage(g, img[15], offsetX + 135, offsetY + 172);
                MyDrawImage(g, img[13], offsetX + 10 , offsetY + 249);
				InitAfterImage();
            } else {
				RemoveAfterImage();
			}
        	//1番から9番まで、存在しているボールを表示させる
			for (int i = 1; i < 10; i++) {
				if(Ball_flg[i]) {
					// ボール番号の表示	
					int dx = (ChgPosForDraw(Ball_x[i]) - 4) + offsetX + 15;
					int dy = (ChgPosForDraw(Ball_y[i]) - 4) + offsetY + 16;
					            MyDrawImage(g, img[i+3], dx, dy);

				}
			}
			// 次に狙うボールの目印
			MyDrawImage(g, img[14], ChgPosForDraw(Ball_x[m_NextBall]) + -7 - 4 + offsetX + 15,
					ChgPosForDraw(Ball_y[m_NextBall]) + -7 - 4 + offsetY + 16);


            // Table units to pixels, then offset by the frame (15, 16) and by 4 to centre the
            // 9-pixel ball image. For example x 3450 gives 52, so the image starts at 52 - 4 + 15
            // + offsetX.
            int dx = (ChgPosForDraw(cue_x) - 4) + offsetX + 15;
            int dy = (ChgPosForDraw(cue_y) - 4) + offsetY + 16;

			MyDrawImage(g, img[3], dx, dy);

            // The 15-pixel cursor ring is centred on the same point (15 / 2 is 7), and its
            // rectangle is saved so the next frame can erase it.
            dx = (ChgPosForDraw(cue_x) - 15 / 2) + offsetX + 15;
            dy = (ChgPosForDraw(cue_y) - 15 / 2) + offsetY + 16;
			MyDrawImage(g, img[19], dx, dy);
			SaveAfterImage(dx,dy,15,15);	
			screenUpdate();
			MyWait();
		
			// On the computer's turn the loop ends after one frame, since there is nothing to
			// move.
			if(((1 == m_GameMode) || (3 == m_GameMode)) && (2 == m_PlayerTurn)) {
				break;
			}
			
			inChange = false;
		}
		// CPUの番のときは少し待つ
				try {
					// Shows the computer's placement for 500 ms before the shot screen.
					Thread.sleep(500);
				} catch(Exception e) {
				}
		
        if(m_Break) {
			m_Break = false;
        }
		return 1;
	}

	/**
	 * Racks the nine balls in a diamond with the 9 ball in the middle at (3450, 2300). Neighbours
	 * in a row are exactly 600 units apart, which BallHitCheck does not count as touching because
	 * it tests for less than 360000 (600 squared).
	 */
	public void StageInit(){
/**
 * 初期配置（９ボール）の位置決定
 */
		SetBall(0, true, 3450, 10400); //手球
		// m_NextBall must be set here, since ChoosePosition and ChooseShot draw the marker on
		// Ball_x[m_NextBall].
		SetBall(1, true, 3450, 3500);//1番
		SetBall(2, true, 3150, 2900);//2番
		SetBall(3, true, 3750, 2900);//3番
		SetBall(4, true, 2850, 2300);//4番
		SetBall(5, true, 4050, 2300);//5番
		SetBall(6, true, 3150, 1700);//6
		SetBall(7, true, 3750, 1700);//7
		SetBall(8, true, 3450, 1100);//8
		SetBall(9, true, 3450, 2300);//9
        m_NextBall                   = 1;
    } 

	/**
	 * Aims and shoots. On the computer's turn in modes 1 and 3 the shot is already set by
	 * CpuThink, so it only counts it and returns 1. Otherwise phase pg 0 moves an aim cursor (ax,
	 * ay) with a guide line, and pg 1 swings the power gauge while arrows set spin. Fire in pg 1
	 * shoots and returns 1; 10 means the title.
	 */
	public int ChooseShot() {
		int pv = 0;
		int ph = -1;
		int[] gx = new int[10];
		int[] gy = new int[10];
		int gc = 0, vx, vy, p = 0, h = 0;
		setCommandLabel(1, "");
		f_resume = true;
		// The target is always the lowest-numbered ball still on the table; the aim cursor starts
		// on it.
		for (m_NextBall=1; m_NextBall<10; m_NextBall++) if (Ball_flg[m_NextBall]) break;
		int ax = Ball_x[m_NextBall];
		int ay = Ball_y[m_NextBall];
		int vh = 0, vv = 0;
		if ((1!=m_GameMode&&3!=m_GameMode)||2!=m_PlayerTurn) {
			// The cue ball's state is saved because each guide-line simulation moves ball 0;
			// SetBall restores it before every simulation and before the real shot.
			boolean fSta = Ball_flg[0];
			int sx = Ball_x[0];
			int sy = Ball_y[0];
			// gn: number of guide points, -1 while the trajectory needs recalculating
			int gn = -1, sgn = 1;
			long sndt = System.currentTimeMillis();
			// pg: 0 while aiming, 1 while choosing power and spin
			int pg = 0;
			while (true) {
				CheckKey();
			if (m_HelpDemo) {
				SelMenu = getSelectCommand();
				if (SelMenu == 0) {
					if (0 != m_GameSwitch >> 8) CheckSound();
				} else if (SelMenu == 1) {
					m_HelpDemo = false;
      				inChange = true;
					return 1;
				} else if (SelMenu == 2) {
					inChange = true;
					GameOver();
					return 10;
				} else if (SelMenu == 3) {
					// no action
				} else if (SelMenu == 4) GameExit();
				else if (m_HelpDemoTurn==1) {
					// move the aim cursor around the table edge
					if (System.currentTimeMillis()-sndt>150) {
						ax += 200 * pv;
						ay += 200 * ph;
						if (ax < 300) { ax = 300; ph = -1; }
						else if (6600 < ax) { ax = 6600; ph = 1; }
						if (ay < 300) { ay = 300; pv = 1; }
						else if (13500 < ay) { ay = 13500; pv = -1; }
						sndt = System.currentTimeMillis();
					}
				} else if (m_HelpDemoTurn==2) {
					// move the spin marker around its limits
					pg = 1;
					ax=3450; ay=20800;
					if (System.currentTimeMillis()-sndt>300) {
						vh+=pv*2;vv+=ph*2;
						if (vh<-8) { vh=-8; ph=-1; }
						else if (8<vh) { vh=8; ph=1; }
						if (vv<-8) { vv=-8; pv=1; }
						else if (8<vv) { vv=8; pv=-1; }
						sndt = System.currentTimeMillis();
					}
				}
				gn = 0;
					SetBall(0, fSta, sx, sy);
					vx = ax - sx; vy = ay - sy;
					if (0!=vx||0!=vy) {
						// simulate the first frames of the shot for the guide line
						ReadyCue( true );
						ShotBall( 0, vx, vy, vh, vv, 65 );
						for (int i=0; i<10; i++) {
							MoveBallOneFrame(true);
							if (Ball_flg[0]==false) break;
							gx[i] = Ball_x[0];
							gy[i] = Ball_y[0];
							gn++;
						}
					}
			} else {
				SelMenu = getSelectCommand();
				if (SelMenu == 0) {
					if (0 != m_GameSwitch >> 8) CheckSound();
				} else if (SelMenu == 1) {
					if (0 == pg) {
						int ret;
						if (0 == p) ret = PauseGame(false, 0);
						else ret = PauseGame(true, h);
						if (ret == 1) {
							inChange = true;
							return 10;
						} else if (ret == 2) f_resume = true;
					} else if (1 == pg) {
						pg = 0;
						p = 0;
						f_resume = true;
					}
				} else if (SelMenu == 2) {
					inChange = true;
					GameOver();
					return 10;
				} else if (SelMenu == 3) {
					// no action
				} else if (SelMenu == 4) GameExit();
				else if (1 == fKey[14] || 1 == fKey[8]) {
					// Fire in the aim phase switches to power only when the cursor is off the cue
					// ball, since a zero vector has no direction. The gauge then starts at 5.
					if (0 == pg && (ax != sx || ay != sy)) {
						InitAfterImage();
						gc = 5;
						pg = 1;
						p = 0;
						f_resume = true;
					} else if (0 != pg) {
						// Power is the gauge value at the moment of the press (0..130); ShotBall
						// multiplies it by 3.
						SetBall(0, fSta, sx, sy);
						ShotBall(0, ax - Ball_x[0], ay - Ball_y[0], vh, vv, gc);
						if (3==m_GameMode&&m_ShotBonus>0)
							m_ShotBonus--;
	      				inChange = true;
						return 1;
					}
				}
				// redraw marks that the aim or spin changed, so the guide line must be simulated
				// again this pass.
				int redraw = 0;
				if (0 < ArrowKeyTim) {
					// While a key is held, the guide line is dropped (gn -1) and only simulated
					// again once the key is released, which keeps fast cursor movement cheap.
					if (5 <= ArrowKeyTim) {
						// key held down: move fast, guide line is recalculated on release
						gn = -1;
						if (0 < fKey[12] || 0 < fKey[7]) {
							if (0 == pg) ax -= (p == 0 ? 200 : 100);
							else vh-=2;
						}
						if (0 < fKey[13] || 0 < fKey[9]) {
							if (0 == pg) ax += (p == 0 ? 200 : 100);
							else vh+=2;
						}
						if (0 < fKey[10] || 0 < fKey[5]) {
							if (0 == pg) ay -= (p == 0 ? 200 : 100);
							else vv-=2;
						}
						if (0 < fKey[11] || 0 < fKey[0]) {
							if (0 == pg) ay += (p == 0 ? 200 : 100);
							else vv+=2;
						}
					} else {
						redraw = 1;
						if (1 == fKey[12] || 1 == fKey[7])
							if (0 == pg) ax -= (p == 0 ? 100 : 50);
							else vh--;
						if (1 == fKey[13] || 1 == fKey[9])
							if (0 == pg) ax += (p == 0 ? 100 : 50);
							else vh++;
						if (1 == fKey[10] || 1 == fKey[5])
							if (0 == pg) ay -= (p == 0 ? 100 : 50);
							else vv--;
						if (1 == fKey[11] || 1 == fKey[0])
							if (0 == pg) ay += (p == 0 ? 100 : 50);
							else vv++;
					}
					if (ax < 300) ax = 300;
					else if (6600 < ax) ax = 6600;
					if (ay < 300) ay = 300;
					else if (13500 < ay) ay = 13500;
					if (p == 1) {
						if (ChgPosForDraw2(ay) + 32 - 11 < h) {
							h = ChgPosForDraw2(ay) + 32 - 11;
						}
						if (h < 240 && ChgPosForDraw2(ay) + 32 + 11 > h + 276) {
							h = ChgPosForDraw2(ay) + 32 + 11 - 276;
						}
						if (h < 0) {
							h = 0;
						} else if (h > 276) {
							h = 276;
						}
					}
					// Spin is kept in -8..8 on both axes; the marker is drawn offset by these
					// values in pixels.
					if (vh<-8) vh=-8;
					else if (8<vh) vh=8;
					if (vv<-8) vv=-8;
					else if (8<vv) vv=8;
				} else if (-1 == gn) redraw = 1;
				if (redraw == 1) {
					gn = 0;
					// The guide is ten frames of the cue ball alone at power 65. With islocal true
					// only ball 0 moves and ball contacts are not tested, so the dots show the
					// path to the first rail or pocket.
					SetBall(0, fSta, sx, sy);
					vx = ax - Ball_x[0]; vy = ay - Ball_y[0];
					if (0!=vx||0!=vy) {
						ReadyCue( true );
						ShotBall( 0, vx, vy, vh, vv, 65 );
						for (int i=0; i<10; i++) {
							MoveBallOneFrame(true);
							if (Ball_flg[0]==false) break;
							gx[i] = Ball_x[0];
							gy[i] = Ball_y[0];
							gn++;
						}
					}
				}
			}
				if (1 == pg) {
					// power gauge swings between 0 and 130
					gc += sgn*5;
					if (gc==0) sgn = 1;
					if (gc==130) sgn = -1;
				}
				if (f_resume) {
					f_resume = false;
					if (f_sound)
						setCommandLabel(0, "♪ｵﾝ");
					else
						setCommandLabel(0, "♪ｵﾌ");
					setCommandLabel(2, "ﾀｲﾄﾙ");
					g.setColor(20, 11, 78);
					g.fillRect(0, 0, screenW, screenH);

					if (p == 0) {
						MyDrawImage(g, img[41], 0+offsetX, 0+offsetY);
						MyDrawImage(g, img[17], 135+offsetX, 0+offsetY);
						g.setColor(0,0,0);
						if (m_PlayerTurn==1)
							drawNormalString(g, "PLAYER 1", 138+offsetX, 0 + fontHeight + 1+offsetY);
						else if (m_GameMode==2)
							drawNormalString(g, "PLAYER 2", 138+offsetX, 0 + fontHeight + 1+offsetY);
						else if (m_GameMode==1||m_GameMode==3)
							drawNormalString(g, CHAR_NAME[m_Char], 138+offsetX, 0 + fontHeight + 1+offsetY);
						MyDrawImage(g, img[18], 135+offsetX, 30+offsetY);
						DrawNextBall(m_NextBall);
						DrawGuideBall();
						if (0 == pg) {
							MyDrawImage(g, img[15], 135+offsetX, 172+offsetY);
							MyDrawImage(g, img[13], 10+offsetX, 249+offsetY);
							// The spin marker's centre sits at (174, 198) in the play area and
							// moves one pixel per spin unit.
							MyDrawImage(g, img[14], vh - 11 + 135 + 39+offsetX, vv - 11 + 172 + 26+offsetY);
							if (!m_HelpDemo) setCommandLabel(1, "休止");
							else setCommandLabel(1, "戻る");
						} else {
							int bx = ChgPosForDraw(sx) + offsetX - 4;
							int by = ChgPosForDraw(sy) + offsetY  - 4;
							MyDrawImage(g, img[3], bx+15, by+16);
							for (int i=1; i<10; i++) {
								if (Ball_flg[i]==false) continue;
								int x = ChgPosForDraw(Ball_x[i]) + offsetX - 4;
								int y = ChgPosForDraw(Ball_y[i]) + offsetY  - 4;
								MyDrawImage(g, img[3+i], x+15, y+16);
							}
							setCommandLabel(1, "戻る");
						}
					} else setCommandLabel(1, "休止");
					InitAfterImage();
				} else {
					RemoveAfterImage();
				}
				// In the aim phase every ball, the cursor and each guide dot are saved as
				// after-images so RemoveAfterImage can erase them next frame without redrawing the
				// table.
				if (0 == pg) {
					if (p == 0) {
						int x = ChgPosForDraw(sx) + offsetX - 4;
						int y = ChgPosForDraw(sy) + offsetY  - 4;
						MyDrawImage(g, img[3], x+15, y+16);
						SaveAfterImage(x+15, y+16, 9, 9);
						for (int i=1; i<10; i++) {
							if (Ball_flg[i]==false) continue;
							x = ChgPosForDraw(Ball_x[i]) + offsetX - 4;
							y = ChgPosForDraw(Ball_y[i]) + offsetY  - 4;
							MyDrawImage(g, img[3+i], x+15, y+16);
							SaveAfterImage(x+15, y+16, 9, 9);
						}
						x = ChgPosForDraw(ax) - 11 + offsetX;
						y = ChgPosForDraw(ay) - 11 + offsetY;
						MyDrawImage(g, img[14], x+15, y+16);
						SaveAfterImage(x+15, y+16, 23, 23);
						for (int i=0; i<gn; i++) {
							x = ChgPosForDraw(gx[i]) + offsetX;
							y = ChgPosForDraw(gy[i]) + offsetY;
							g.setColor(255, 255, 0);
							g.drawLine(x+15, y+16, x+15, y+16);
							SaveAfterImage(x+15, y+16, 1, 1);
						}
					}
				} else {
					MyDrawImage(g, img[15], 135+offsetX, 172+offsetY);
					MyDrawImage(g, img[14], vh - 11 + 135 + 39+offsetX, vv - 11 + 172 + 26+offsetY);
					MyDrawImage(g, img[13], 10+offsetX, 249+offsetY);
					g.setColor(255,48,88);
					g.fillRect(13+offsetX, 252+offsetY, 182*gc/130, 14);
					for (int i=0; i<gn; i++) {
						int x = ChgPosForDraw(gx[i]) + offsetX;
						int y = ChgPosForDraw(gy[i]) + offsetY;
						g.setColor(255, 255, 0);
						g.drawLine(x+15, y+16, x+15, y+16);
						SaveAfterImage(x+15, y+16, 1, 1);
					}
				}
				screenUpdate();
				MyWait();
				inChange = false;
			}
		} else {
			// Counts the computer's shot for CpuThink's error rule; the move itself was set by
			// CpuThink through ShotBall.
			m_ShotNumCPU_1Turn++;
			return 1;
		}
	}



    // ---------------------------------------------------------------------------------
    /**
     * ボールが動かなくなるまで状態更新を繰り返す
     * @return 戻り値 1:全ボール停止 10:タイトル画面などへ移る
     */
    public int BoundBall() {
        
        // Snapshot before any ball moves; AllBallStoped counts the differences as pocketed balls.
        for(int i=0; i<10; i++){
            old_Ball_flg[i]=Ball_flg[i];
        }

        if(0 == m_counter){
            setCommandLabel(1,"");
            f_resume = true;
        }

        // Records every ball's start point and resets FirstHitBall and m_Cushion. This also clears
        // what ChooseShot's guide simulation left in them.
        ReadyCue(false);

        m_Vibrator=false;

        // After a ball leaves the table, these keep the loop running for 100 ms even when
        // everything has stopped.
        boolean vibrator_flg = false;
        long vibTime = 0;

        while(true){
            // Sound requests are cleared each pass, so only events from this frame's movement are
            // played.
            for(int i=0; i<2; i++){
                p_sound[i]=false;
            }

            int cnt;
            // cnt stays 10 only when no ball on the table has speed left.
            for(cnt=0; cnt<10; cnt++){
                if(Ball_flg[cnt] && 0!=Ball_speed[cnt]){
                    break;
                }
            }
            if( 10==cnt && false==vibrator_flg ){
                break;
            }

            MoveBallOneFrame(false);

            // キー状態確認、およびメニュー操作の判定を行う
            CheckKey();
            SelMenu = getSelectCommand();

            if( SelMenu == 0 ){      
                if( 0 != (m_GameSwitch>>8) ){                       
                    CheckSound();
                } 
            } else if( SelMenu == 1 ){
                if( vibrator_flg==true ){
                    vibrator_flg = false;
                    vibTime = 0;
                }

                int res = PauseGame(false, 0);
                if( 1 == res ){
                    inChange = true;
                    return 10;
                } else if (2 == res ){
                    f_resume = true;
                }
            } else if( SelMenu == 2 ){
                // タイトル画面へ
                inChange = true;
                GameOver();
                return 10;
            } else if( SelMenu == 4 ){
                GameExit();
            }

            if(true==f_resume){
                f_resume = false;

                if( f_sound == true ){
                    // sound on
                    setCommandLabel(0,"♪ｵﾝ");
                } else {
                    // sound off
                    setCommandLabel(0,"♪ｵﾌ");
                }

                // ポーズ
                setCommandLabel(1,"休止");
                // やめる
                setCommandLabel(2,"ﾀｲﾄﾙ");

                // テーブルの縁やプレイヤー情報の背景を描画
                g.setColor(20,11,78);
                g.fillRect(0,0,screenW,screenH);
                MyDrawImage(g,img[41],0+offsetX,0+offsetY);
                MyDrawImage(g,img[17],135+offsetX,0+offsetY);

                // プレイヤー名、CPT名を書き込み
                g.setColor(0,0,0);
                if( m_PlayerTurn == 1 ){
                    drawNormalString(g,"PLAYER 1",138+offsetX,0+fontHeight+1+offsetY);
                } else if( m_GameMode == 2 ){
                    drawNormalString(g,"PLAYER 2",138+offsetX,0+fontHeight+1+offsetY);
                } else if( m_GameMode == 1 || m_GameMode == 3 ){
                    drawNormalString(g,CHAR_NAME[m_Char],138+offsetX,0+fontHeight+1+offsetY);
                }

                MyDrawImage(g,img[18],135+offsetX,30+offsetY);
                DrawNextBall(m_NextBall);
                DrawGuideBall();

                // スコア表示
                MyDrawImage(g,img[15],135+offsetX,172+offsetY);

                // 得点ゲージ
                MyDrawImage(g,img[13],10+offsetX,249+offsetY);

                // アフターイメージの初期化
                InitAfterImage();
            } else {
                // アフターイメージを削除
                RemoveAfterImage();
            }

            // ボールの描画
            for(int i = 0; i< 10; i++){
                if(!Ball_flg[i]) continue;

                // ボールの座標を画面座標系に合わせる
                // １辺の長さが9ピクセルのため値を加える
                // 描画のためさらに値を引き算する
                int DrawBallPosX = ChgPosForDraw(Ball_x[i])-4+15+offsetX;
                int DrawBallPosY = ChgPosForDraw(Ball_y[i])-4+16+offsetY;
                MyDrawImage(g,img[3+i],DrawBallPosX,DrawBallPosY);
                SaveAfterImage(DrawBallPosX,DrawBallPosY,9,9);
            }

            screenUpdate();

            // At most one effect plays per frame, and the pocket sound wins over the contact
            // sound.
            for(int i=0; i<2; i++){
                if( p_sound[i] == true ){
                // 各効果音再生
                    PlaySound(i);       
                    p_sound[i] = false;
                    break;
                }
            }

            // 振動の要求がある場合、フラグとタイマーをセットする。
            if( m_Vibrator==true ){
                // Each new request restarts the 100 ms period.
                vibrator_flg = true;
                vibTime = System.currentTimeMillis();
                m_Vibrator = false;
            }

            MyWait();

            // 振動中に100msを超えたら、振動と時間の計測を停止する
            if( vibrator_flg==true && 100 < System.currentTimeMillis()-vibTime ){
                vibrator_flg = false;
                vibTime = 0;
            }

            inChange = false;
        }

        return 1;
    }


    // ---------------------------------------------------------------------------------
    /**
     * すべてのボールが停止したときに、自分のターンかどうか、スクラッチ判定などを行う。
     * 必要に応じてゲームオーバーやゲームクリア処理を行う
     * @return 1:スクラッチ・ファール 2:続行 3:9番ポケット 10:タイトル画面などへ移る
     */
    public int AllBallStoped(){

        boolean CpuThinking_flg = false;
        // ショット時のターンを保持する(表示とボーナス判定に使う)
        int shooter = m_PlayerTurn;

        // プレイヤー、CPUへのメッセージ
        String[][][] mes_CPU = {
            { {"う～ん、","狙いはあそこ","だから・・・"},
            {"ええと、","角度はこんな","感じかな。"},
            {"よーし、","慌てるな、","慎重に・・・"} },
            { {"ええとぉ・・","この辺りで","いいかな？"},
            {"こんな感じで","うまく","当たるかな？"},
            {"落ち着いて","落ち着いて","・・・"} },
            { {"フムフム", "どこに狙いを","定めるかな。"},
            {"こんな感じで", "どうだろう", "・・・"},
            {"さてさて", "どう打つと", "しますか・・"} },
        };

        // プレイヤー、CPUにランダムにセットするためにRandom呼び出し
        Random seed = new Random();
        int Seed = Math.abs(seed.nextInt() % 3);

        // Exactly one outcome is chosen, in order: scratch (cue ball gone), foul (first contact
        // not the target, including no contact), no pocket after contact (a foul unless a rail was
        // touched afterwards), pocket, or nine-ball pocket.
        boolean Scratch_f = false;      // スクラッチ
        boolean Foul_f = false;         // ファール
        boolean NotPocket_f = false;    // ポケットしない
        boolean Pocket_f = false;       // ポケットにいれる
        boolean NinePocket_f = false; // 9番ポケットへ
        int PocketNum = 0;              // 何個入ったか

        if(0 == m_counter){
            setCommandLabel(1,"");
            f_resume = true;
        }

        // Old_Ball_flgとBall_flgを比べ、何個ボールがポケットに入ったかを調べる
        for(int i=0; i<10; i++){
            // Every ball whose presence changed during the shot counts, the cue ball included.
            if( Ball_flg[i]!=old_Ball_flg[i] ){
                PocketNum++;
            }
        }

        // スクラッチ判定
        if( !Ball_flg[0] ){
            // スクラッチ！！
            Scratch_f=true;

        } else if( FirstHitBall!=m_NextBall ){
            // ファール！！
            Foul_f=true;

        } else if( FirstHitBall==m_NextBall && PocketNum==0 ){
            // クッションがなければファール！

            if( m_Cushion==0 ){
                // Target hit, nothing pocketed and no rail touched after the contact.
                Foul_f=true;
            } else {
                NotPocket_f = true;
            }

        } else if( FirstHitBall==m_NextBall && PocketNum!=0 ){
            // ポケットに入った

            if( Ball_flg[9] ){
                // ９番は残っている
                Pocket_f = true;

                if( 3==m_GameMode && shooter==1 ){
                    // Only player 1's shots in adventure mode earn points: 100 per pocketed ball.
                    m_Bonus += (PocketNum*100);
                    m_PocketNum += PocketNum;
                }
            } else {
                // ９番がはいった
                NinePocket_f = true;

                // ボーナス加算
                // 9番ポケットボーナス(+1000)+ポケットしたボールの数(100)+ショット数(30)をボーナス
                // として得点に加算する
                if( 3==m_GameMode && shooter==1 ){
                    // Nine-ball pocket in adventure mode: 100 per ball, 30 per remaining shot
                    // bonus, plus 1000. Two balls with m_ShotBonus 7 give 200 + 210 + 1000 = 1410.
                    m_Bonus += (PocketNum*100);
                    m_Bonus += (m_ShotBonus*30);
                    m_Bonus += 1000;
                    m_PocketNum += PocketNum;
                }

            }
        } else {
            g.setColor(0xff,0xff,0x33);
            MyDrawStringCenter(g,"判別漏れアリ",128+offsetY,false,false);
        }

        // ターン変更
        if( false==Pocket_f && false==NinePocket_f ){
            // テレコにする
            if( m_GameMode==0 ){
                // PLAYER 1のみ
            } else {
                // Any result other than a pocket hands the turn over, except in practice mode, and
                // resets the computer's per-turn shot count.
                if( m_PlayerTurn==1 ){
                    m_PlayerTurn=2;
                } else {
                    m_PlayerTurn=1;
                }
                m_ShotNumCPU_1Turn = 0;
            }
        }

        // 9番ポケットはボールを自動設置しない
        if( false==NinePocket_f ){
            
            // ネクストボールの設定
            for(int i=1; i<10; i++){
                if( Ball_flg[i] ){
                    // The next target is the lowest-numbered ball left.
                    m_NextBall = i;
                    break;
                }
            }

            // ボールの９番が入っていない場合、ボールを配置する。
            if( !Ball_flg[9] ){
                // 手玉は消える
                Ball_flg[0] = false;
                // A 9 ball that fell without winning is put back at (3450, 3450), or lower on the
                // table in steps of 100 until AbleSetBall accepts the spot. The cue ball is also
                // taken off so it gets placed again.
                int BallPos = 3450;
                // ９番ボールを置けるかのチェック
                if( AbleSetBall( 9, 3450, BallPos ) ){
                    SetBall(9, true, 3450, BallPos);
                } else {
                    // 置ける位置が見つかるまでずらしていく
                    BallPos = 3550;
                    while (!AbleSetBall( 9, 3450, BallPos )){
                        BallPos+=100;
                    }
                    SetBall(9, true, 3450, BallPos);
                }

            }

            // CPUが自動ショットする場合、カウンタをセットする。
            if( (1==m_GameMode || 3==m_GameMode) && 2==m_PlayerTurn && NinePocket_f==false ){
                // After a scratch or foul the computer places the cue ball (CT_FREEBALL);
                // otherwise it plays from where the ball lies (CT_NORMAL).
                if( Scratch_f==true || Foul_f==true  ){
                    CpuThinking=CT_FREEBALL;
                } else if( NotPocket_f==true || Pocket_f==true ){
                    CpuThinking=CT_NORMAL;
                }
            }

        }

        // The result message shows for at least 2000 ms, and the loop runs on while a computer
        // move is still pending.
        long start_time = System.currentTimeMillis();

        // 以下、スコアアップ計算、めっせーじ表示
        while( CT_SLEEP!=CpuThinking || ( System.currentTimeMillis()-start_time < 2000 ) ){

            // キー状態確認
            CheckKey();
            SelMenu = getSelectCommand();

            if( SelMenu == 0 ){      
                if( 0 != (m_GameSwitch>>8) ){                       
                    CheckSound();
                } 
            } else if( SelMenu == 1 ){
                // Time spent in the pause screen is added to start_time, so the message still gets
                // its full 2000 ms afterwards.
                long pause_time = System.currentTimeMillis();
                int res = PauseGame(false, 0);

                if( 1 == res ){
                    inChange = true;
                    return 10;
                } else if (2 == res ){
                    f_resume = true;
                    // ポーズしていた時間は表示時間に含めない
                    start_time += (System.currentTimeMillis()-pause_time);
                }
            } else if( SelMenu == 2 ){
                // タイトル画面へ
                inChange = true;
                GameOver();
                return 10;
            } else if( SelMenu == 4 ){
                GameExit();
            }

            if(true==f_resume){
                f_resume = false;

                if( f_sound == true ){
                    // sound on
                    setCommandLabel(0,"♪ｵﾝ");
                } else {
                    // sound off
                    setCommandLabel(0,"♪ｵﾌ");
                }

                // ポーズ
                setCommandLabel(1,"休止");
                // やめる
                setCommandLabel(2,"ﾀｲﾄﾙ");

                // テーブルの縁やプレイヤー情報の背景を描画
                g.setColor(20,11,78);
                g.fillRect(0,0,screenW,screenH);
                MyDrawImage(g,img[41],0+offsetX,0+offsetY);
                MyDrawImage(g,img[17],135+offsetX,0+offsetY);
                MyDrawImage(g,img[18],135+offsetX,30+offsetY);
                DrawNextBall(m_NextBall);
                DrawGuideBall();
                MyDrawImage(g,img[15],135+offsetX,172+offsetY);

                // 得点ゲージ
                MyDrawImage(g,img[13],10+offsetX,249+offsetY);

                for(int i = 0; i< 10; i++){
                    // ボールの描画
                    if(Ball_flg[i]){
                        // ボールの座標を画面座標系に合わせる
                        // １辺の長さが9ピクセルのため値を加える
                        // 描画のためさらに値を引き算する
                        MyDrawImage(g,img[3+i],ChgPosForDraw(Ball_x[i])-4+15+offsetX,ChgPosForDraw(Ball_y[i])-4+16+offsetY);
                    }
                }

            }

            // During the message period only the name strip (a 71x30 region of img[17]) and the
            // message box are redrawn each pass.
            if( System.currentTimeMillis()-start_time < 2000 ){

                // 上画面をいったん初期化して描き直し
                MyDrawImage(g,img[17],135+offsetX,0+offsetY,0,0,71,30);

                // 画面の隅のプレイヤー名入り文字列部分を走査線にあわせて消す
                g.setColor(20,11,78);
                g.fillRect(206+offsetX,0+offsetY,2,30);

                // プレイヤー名、CPT名を書き込み
                g.setColor(0,0,0);
                // The name shown is the shooter at the time of the shot, not the side whose turn
                // comes next.
                if( shooter == 1 ){
                    drawNormalString(g,"PLAYER 1",138+offsetX,0+fontHeight+1+offsetY);
                } else if( m_GameMode == 2 ){
                    drawNormalString(g,"PLAYER 2",138+offsetX,0+fontHeight+1+offsetY);
                } else if( m_GameMode == 1 || m_GameMode == 3 ){
                    drawNormalString(g,CHAR_NAME[m_Char],138+offsetX,0+fontHeight+1+offsetY);
                }

                // メッセージ欄
                g.setColor(0,0,0);
                g.fillRect(0+offsetX,71+offsetY,208,98);

                g.setColor(0xff,0xff,0xff);
                if( Scratch_f == true ){
                    // スクラッチ時
                    if( m_GameMode==0 ){
                        MyDrawStringCenter(g,"SCRATCH",130+offsetY,true,true);
                    } else {
                        MyDrawStringCenter(g,"SCRATCH",115+offsetY,true,true);
                        MyDrawStringCenter(g,"PLAYER CHANGE",148+offsetY,true,true);
                    }
                } else if( Foul_f == true ){
                    // ファール時
                    if( m_GameMode==0 ){
                        MyDrawStringCenter(g,"FOUL",130+offsetY,true,true);
                    } else {
                        MyDrawStringCenter(g,"FOUL",115+offsetY,true,true);
                        MyDrawStringCenter(g,"PLAYER CHANGE",148+offsetY,true,true);
                    }
                } else if( NotPocket_f == true ){
                    // 当たったがポケットしなかったとき
                    if( m_GameMode==0 ){
                        MyDrawStringCenter(g,"NOT POCKET",130+offsetY,true,true);
                    } else {
                        MyDrawStringCenter(g,"PLAYER CHANGE",130+offsetY,true,true);
                    }
                } else if( Pocket_f == true ){
                    // ポケット時
                    if( 3==m_GameMode && shooter==1 ){
                        // ゲームモード３＆プレイヤーのターン
                        MyDrawStringCenter(g,"POCKET",115+offsetY,true,true);
                        MyDrawStringCenter(g,"SCORE + "+(m_Bonus),148+offsetY,true,true);
                    } else {
                        MyDrawStringCenter(g,"POCKET",130+offsetY,true,true);
                    }
                } else if( NinePocket_f == true ){
                    // ９番ポケット時
                    MyDrawStringCenter(g,"NO.9 POCKET!",130+offsetY,true,true);
                }

                MyWait();
            } else {
                // After the message: practice, two-player and a nine-ball pocket end at once, as
                // does the player's turn. On the computer's turn the pending move is marked so it
                // runs after this frame is shown.
                if( m_GameMode==0 || 2==m_GameMode || true==NinePocket_f ){
                    break;
                } else {
                    // 自分のターンになったらループを抜ける
                    if(1==m_PlayerTurn){
                        break;
                    } else {
                        // カウンタがあればCPUに思考させる
                        if( CT_SLEEP!=CpuThinking ){
                            CpuThinking_flg=true;
                        }
                        MyWait();
                    }
                }
            }

            // The computer's move runs on this thread after the frame is on screen; setting
            // CT_SLEEP afterwards lets the loop end on its next check.
            screenUpdate();

            if( CT_SLEEP!=CpuThinking && CpuThinking_flg==true ){
                // テレコの場合、CPUに番が回ってきたことを示す
                CpuThink(CpuThinking);
                CpuThinking = CT_SLEEP;
            }

            inChange = false;
        }

        // プレイヤーの得点猶予期間は終わった
        // ここで得点を加算する
        m_score += m_Bonus;
        m_Bonus = 0;

        // 1 sends GameLoop back to cue-ball placement, 2 to another shot by the current turn's
        // side, and 3 to the round end.
        if( Scratch_f == true || Foul_f == true   ){
            return 1;
        } else if( true == NinePocket_f ){
            return 3;
        } else {
            return 2;
        }
    }


	/**
	 * Ends a round. In adventure mode it first sets the level for the next round and saves a new
	 * record. It waits for fire (ignored for the first 100 ms) and returns 1 for game over or
	 * title, 2 for the next adventure round, or 3 when the last opponent is beaten.
	 */
	public int GameClear() {
		m_ShotNumP1_1Rnd = 0;
		m_ShotBonus = 10; 

		String[][][] PlayerVoiceClear = {
		  { {"くそ～なんで"	, "うまく行かな", "かったんだ？"}, 
		    {"覚えてろっ！"	, "次こそ絶対"	, "勝つからな！"}, 
		    {"チクショー！"	, "強すぎるよ。", "チェッ。"} },
		  { {"うーん"	, "やっぱりダメ", "だったかあ。"}, 
		    {"そんなぁ～"	, "もっと手加減", "してよ。"}, 
		    {"あ～ぁ、"	, "もっと練習"	, "しなくちゃ。"} },
		  { {"ほほう・・・"	, "思ったより"	, "やりますね。"},
		    {" 負けた・・・"	, "そんなバカな", "・・・"},
		    {"こ、この私が", "負けるとは"	, "・・・"} } };

		String[][][] ComVoiceClear = {
		{ {"よーし！", "俺の勝ちィ♪", "次も行くぜ！"}, 
		{"ヨッシャー！", "余裕余裕♪", "楽勝だぜ！"}, 
		{"やった！", "勝った！", "絶好調だぜ！"} }, 
		{ {"私の勝ち？", "やったあ", "ゴメンネ☆"}, 
		{"やったー！", "勝てるなんて", "嬉しいっ♪"},
		{"勝ったわ♪", "私も上達", "したみたい！"} }, 
		{ {"猫に負けて", "恥ずかしく", "ありませんか？"},
		{"相手に","なりませんね","フフフ。"},
		{"少し実力", "出し過ぎ", "たかな？"} } }; 

		int SoundR = Math.abs(new Random().nextInt() % 3); 
		long t2 = System.currentTimeMillis();

		// m_PlayerTurn still holds the side that pocketed the 9 ball, since a pocket does not
		// change the turn.
		if (m_GameMode == 3) {
			if (m_PlayerTurn == 1) { 
				// With m_Char 0: winning round 0 sets level 2. Winning again with one win already
				// counted sets level 3, the first level of the next opponent, and saving 3 as the
				// record opens m_Char 1 in ChooseComLevel.
				if (m_Level < 8) { 
					if (m_GameRound == 0) { 
						m_Level = 2 + m_Char * 3;
					} else if (m_GameRound == 1 && m_WinTimes_P1 == 0) { 
						m_Level = 2 + m_Char * 3;
					}
					if (m_WinTimes_P1 == 1 && m_Char < 2) { 
						m_Level = 3 + m_Char * 3;
					} 
				} 
				// The best level is stored in the second int of "billiard_rs".
				if (m_Level > m_LvRecord) { 
					m_LvRecord = m_Level;
					writeIntToSP("billiard_rs", m_Level, 1);
				} 
				m_WinTimes_P1++;
			} 
			else { 
				// A loss sets the middle level of the current opponent, on round 0 or on round 1
				// after one player win.
				if (m_Level < 8) { 
					if (m_GameRound == 0) { 
						m_Level = 1 + m_Char * 3;
					} else if (m_GameRound == 1 && m_WinTimes_P1 == 1) { 
						m_Level = 1 + m_Char * 3;
					}
				} 
				m_WinTimes_CPU++;
			} 
			m_GameRound++;
		} 
		// Slot 0 is cleared on the first pass, but the redraw below sets it again.
		if (0 == m_counter) { 
			setCommandLabel(0, ""); 
			f_resume = true; 
		} 
		for (;;) {
			CheckKey();
			SelMenu = getSelectCommand(); 

			if (SelMenu == 0) { 
				if (0 != (m_GameSwitch >> 8)) { 
					CheckSound();
				}
			} else if (SelMenu == 1) { 
				int pauseResult = PauseGame(false, 0);
				if (pauseResult == 1) { 
					inChange = true; 
					return 1; 
				} 
				if(pauseResult == 2) 
					f_resume=true;
			} else if (SelMenu == 2) {
				inChange = true;
				GameOver();
				return 1;
			} else if (SelMenu == 3) {
			} else if (SelMenu == 4) { // 終了
				GameExit();
			} else if ((1 == fKey[14] || 1 == fKey[8]) 
				&& System.currentTimeMillis() - t2 > 100) { 

		// Two player wins beat the opponent: the adventure counters are reset and the next
		// opponent follows (2), or after the third opponent the all-clear screen (3). Two computer
		// wins end the run (1).
		if (m_GameMode == 3) { 
			if (m_PlayerTurn == 1) { 
			if (m_WinTimes_P1 == 2) { 
				AdventureInit(false); 
				if (m_Char < 2) { 
					m_Char++;
					inChange = true; 
					return 2; 
				} else {
					inChange = true;
					return 3; 
				}
			} else {
				inChange = true;
				return 2;
			}
			} else { 
				if (m_WinTimes_CPU == 2) { 
				inChange = true;
				return 1;
				} else {
					inChange = true;
					return 2; 
				} 
			} 
			} else { 
				inChange = true;
				return 1; 
		}
	}

			if (f_resume == true) {
	f_resume = false;
	if (f_sound == true) {
		setCommandLabel(0, "♪ｵﾝ"); 
	} else {
		setCommandLabel(0, "♪ｵﾌ"); 
	} 
	setCommandLabel(1, "休止"); 
	setCommandLabel(2, "ﾀｲﾄﾙ");   

	g.setColor(20, 11, 78); 
	g.fillRect(0, 0, screenW, screenH); 
	MyDrawImage(g, img[41], 0 + offsetX, 0 + offsetY); 

	//　スコア表示
	MyDrawImage(g, img[17], 135 + offsetX, 0 + offsetY); 
	g.setColor(0, 0, 0);
	if (m_PlayerTurn == 1) { 
		drawNormalString(g, "PLAYER 1", 138 + offsetX, 0 + fontHeight + 1 + offsetY); 
	} else {
		if (m_GameMode == 2) { 
			drawNormalString(g, "PLAYER 2", 138 + offsetX, 0 + fontHeight + 1 + offsetY);
		} else if (m_GameMode == 1 || m_GameMode == 3) { 
			drawNormalString(g, CHAR_NAME[m_Char], 138 + offsetX, 0
					+ fontHeight + 1 + offsetY);
		} 
	}

	MyDrawImage(g, img[18], 135 + offsetX, 30 + offsetY); 
	DrawNextBall(m_NextBall); 
	DrawGuideBall(); 

	MyDrawImage(g, img[15], 135 + offsetX, 172 + offsetY); 
	//　キューを表示
	MyDrawImage(g, img[13], 10 + offsetX, 249 + offsetY); 
	
	//　球を表示
	int x_for_draw; 
	int y_for_draw;
	for (int j = 0; j < 10; j++) { 
		if (Ball_flg[j] == true) { 
			x_for_draw = ChgPosForDraw(Ball_x[j]) - 4 + 15 + offsetX; 
			y_for_draw = ChgPosForDraw(Ball_y[j]) - 4 + 16 + offsetY; 
			MyDrawImage(g, img[ 3 + j], x_for_draw, y_for_draw); 
		} 
	} 

	g.setColor(0, 0, 0); 
	g.fillRect(0 + offsetX, 71 + offsetY, 208, 98); 
	g.setColor(255, 255, 255); 
	if (m_PlayerTurn == 1) {
		if (m_GameMode == 0) {
			MyDrawStringCenter(g, "練習終了", 130 + offsetY, true, true);
		} else if (m_GameMode == 2) { 
			MyDrawStringCenter(g, "PLAYER 1  WIN", 130 + offsetY, true, true);
		} else if (m_GameMode == 1 || m_GameMode == 3) { 
			MyDrawStringCenter(g, "PLAYER 1  WIN", 130 + offsetY, true, true);
		} 
		} else { 
			if (m_GameMode == 2) {
				MyDrawStringCenter(g, "PLAYER 2  WIN", 130 + offsetY, true, true);
			} else if (m_GameMode == 1 || m_GameMode == 3) {
				MyDrawStringCenter(g, CHAR_NAME[m_Char] + "  WIN", 130 + offsetY, true, true);
			} 
		} 
	screenUpdate(); 
		} 
	inChange = false; 
		} 
	} 

	/**
	 * Shows the final score after the last opponent until slot 1 or fire. The high score is saved
	 * later, when GameLoop returns to state 259 and TitleInit calls setScore.
	 */
	public void AllGameClear() {
		f_resume = true; 
		for (;;) {
			CheckKey();
			SelMenu = getSelectCommand(); 

			if (SelMenu == 0) { 
				if (0 != (m_GameSwitch >> 8))	
					CheckSound();
				} else if (SelMenu == 1) { 
					inChange = true; 
					m_mode = 0; 
					return;
				} else if (SelMenu == 2) {
				} else if (SelMenu == 3) {
				} else if (SelMenu == 4) { // 終了
					GameExit();
				} else if ((1 == fKey[14] || 1 == fKey[8])) { 
					inChange = true; 
					m_mode = 0; 
					return;

		} 

		if (f_resume == true) {

			if (f_sound == true) {
				setCommandLabel(0, "♪ｵﾝ"); 
			} else {
				setCommandLabel(0, "♪ｵﾌ"); 
			} 
			setCommandLabel(1, "ﾀｲﾄﾙ");
			setCommandLabel(2, "");

			g.setColor(20, 11, 78); 
			g.fillRect(0, 0, screenW, screenH); 

			g.setColor(255, 255, 255);

			MyDrawString(g, "HISCORE :", (offsetX), (offsetY + fontHeight), true,
	false);

			MyDrawStringRight(g, Integer.toString(currentScore), (offsetX + 208), (offsetY + fontHeight), true, false);

			MyDrawImage(g, img[17], 0 + offsetX, 102 + offsetY); 
			MyDrawImage(g, img[16], 0 + offsetX, 200 + offsetY); 

			MyDrawImage(g, img[15], 105 + offsetX, 200 + offsetY); 
			// 「ALL GAME CLEARED」
			MyDrawStringCenter(g, "CONGRATULATIONS!", offsetY + (fontHeight * 2), true,
	true);
			MyDrawStringCenter(g, "ALL GAME CLEARED", offsetY + (fontHeight * 3), true,
	true);

			// 「 スコア 」
			MyDrawStringRight(g, "今回のスコア", (offsetX + 208), 130 + offsetY, true, true);
			MyDrawStringRight(g, m_score + "点", (offsetX + 208), 158 + offsetY, true, true);

			screenUpdate();
			f_resume = false;

		} 

		inChange = false; 
		} 
	} 

	/**
	 * Shows GAME OVER, waits 1.8 s, and returns only if the menu is closed at that point; an open
	 * menu makes it wait again. Only slot 4 acts here.
	 */
	public void GameOver() {
	setCommandLabel(2, ""); 


	f_resume = true; 
	for (;;) {
		CheckKey();
		SelMenu = getSelectCommand(); 

		if (SelMenu == 0) {
		} else if (SelMenu == 1) {
		} else if (SelMenu == 2) {
		} else if (SelMenu == 3) {
		} else if (SelMenu == 4) { // 終了
			GameExit();
		} 

		setCommandLabel(0, ""); 
		setCommandLabel(1, ""); 

		g.setColor(0, 0, 0);
		g.fillRect(0 + offsetX, 71 + offsetY, 208, 98);
		g.setColor(255, 255, 255);

		// 「 GAME OVER 」
		MyDrawStringCenter(g, "GAME OVER", 130 + offsetY, true, true);

		screenUpdate();
		try {
			Thread.sleep(1800L);
		} catch (Exception ex) {
		} 

		// The caller returns to the title, so the cursor is reset.
		if (bOpenCommand == false) {
			inChange = true; 
			m_mode = 0; 
			return;
		} else {
			inChange = false; 

		} 
	} 
	} 

	/**
	 * Pause screen. Slot 1 resumes and returns 2, after which callers set f_resume to repaint.
	 * Slot 0 shows GAME OVER and returns 1 once the menu is closed, and callers go to the title.
	 * bTitle true skips the table frame.
	 */
	public int PauseGame(boolean bTitle, int sc) {
	int endGame = 0; 

	if (0 == m_counter) { 
		f_resume = true; 
		setCommandLabel(2, ""); 
	} 
	for (;;) {
		CheckKey();
		SelMenu = getSelectCommand(); 

		if (SelMenu == 0) {
			endGame = 1; 
		} else if (SelMenu == 1) { // 再開
			inChange = true; 
			return 2; 
		} else if (SelMenu == 2) {
		} else if (SelMenu == 3) {
		} else if (SelMenu == 4) { // 終了
			GameExit();
		} 

		if (f_resume == true) {

			setCommandLabel(0, "ﾀｲﾄﾙ"); 
			setCommandLabel(1, "再開"); 

			g.setColor(20, 11, 78); 
			g.fillRect(0, 0, screenW, screenH); 
			// The frame is drawn without balls, so the table layout is hidden while paused.
			if (bTitle == false) { 
				MyDrawImage(g, img[41], 0 + offsetX, 0 + offsetY); 
				//　スコア表示
				MyDrawImage(g, img[17], 135 + offsetX, 0 + offsetY); 
				MyDrawImage(g, img[18], 135 + offsetX, 30 + offsetY); 

				MyDrawImage(g, img[15], 135 + offsetX, 172 + offsetY); 

				MyDrawImage(g, img[13], 10 + offsetX, 249 + offsetY); 
			} 

			if (endGame == 0) { 
				g.setColor(0, 0, 0);
				g.fillRect(0 + offsetX, 71 + offsetY, 208, 98);
				g.setColor(255, 255, 255); 
				if (m_GameMode == 3) { 
					MyDrawStringCenter(g, "PAUSE", 102 + offsetY, true, true);
					MyDrawStringCenter(g, "現在のｽｺｱ " + m_score + "点", 130 + offsetY,
			false, false);
					MyDrawStringCenter(g, "【 " + m_WinTimes_P1 + "勝 " + m_WinTimes_CPU
					+ "敗 】", 158 + offsetY, false, false);
				} else { 
					MyDrawStringCenter(g, "PAUSE", 130 + offsetY, true, true);
				}
			} 

			f_resume = false; 
			screenUpdate(); 

		} 

		// endGame stays set, so if the menu is still open after the 1.8 s wait the message is
		// shown again on the next pass.
		if (endGame != 0) { 
			setCommandLabel(0, ""); 
			setCommandLabel(1, ""); 
			g.setColor(0, 0, 0);
			g.fillRect(0 + offsetX, 71 + offsetY, 208, 98);
			g.setColor(255, 255, 255);

			// 「 GAME OVER 」
			MyDrawStringCenter(g, "GAME OVER", 130 + offsetY, true, true);
			screenUpdate(); 
			inChange = true;
			try {
				Thread.sleep(1800L);
			} catch (Exception ex) {
			} 
			if (bOpenCommand == false) {
				return 1;
			} 
		} 
		inChange = false; 

	} 
	} 


	/**
	 * Resets the adventure counters for a new opponent; mode true also goes back to the first
	 * opponent and level, as done when the title starts.
	 */
	public void AdventureInit(boolean mode) {
	if (mode == true) {
		m_Char = 0;
		m_Level = 0; 
	} 
	m_GameRound = 0; 
	m_WinTimes_P1 = 0; 
	m_WinTimes_CPU = 0; 

	m_Bonus = 0; 
	m_PocketNum = 0; 
	m_BoundNum = 0; 

	m_ShotNumP1_1Rnd = 0; 
	m_ShotNumCPU_1Turn = 0; 
	m_ShotBonus = 10; 
	} 


	/**
	 * Frame delay called by the screen loops: a busy loop when platform_N is set, otherwise a 10
	 * ms sleep.
	 */
	public void MyWait() {
		if (platform_N == true) { 
			for (int j = 0; j < 1100 * 5; j++) { 
			} 
		} else {
			try {
				Thread.sleep(10L);
			} catch (Exception ex) {
			} 
		} 
	} 

    /* Runs the help screens until a softkey leaves them */
    public int HelpMain()
    {
        // Help pages 0..8. Left and right change page with no wrap and restart the page's
        // animation through m_counter. Pages 3 and 8 have a second sub-page chosen with up and
        // down. Slot 1 returns 1 (help index), and slot 2 returns 10 (title).
        int SubPage = 0;
        int DemoStep = 0;
        int FlashCounter = 0 ;
        int ExampleWhiteBall = 0;
        int  ExampleWhiteBallHitCount = 0;
        
        /* Text layout variables */
        int Xbase = offsetX + (208 - MyFont.stringWidth("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000")) / 2 ;
        // Body lines sit half a line higher than whole multiples of fontHeight.
        int YHalfLine = fontHeight / 2 ;
        // Centres a 10-line block in the 276-pixel height, less one line: with fontHeight 16, (276
        // - 160) / 2 - 16 = 42.
        int Ybase = ((276 - (fontHeight * 10)) >> 1) - fontHeight;

        /* Points for white ball positions to do the demonstration animation */
        int[][] WhiteBallPos = {
            {82,55}, {100,55}, {118,55}, {136,55}
        } ;
        // After the hit the white ball follows WhitePath and the target TargetPos, both indexed by
        // ExampleWhiteBallHitCount.
        int[][] WhitePath = {
            {136,55}, {149,69}, {163,83} 
        } ;
        int[][] TargetPos = {
            {150,41}, {164,27}, {178,13} 
        } ;
        
        /* Demonstration diagram line locations */
        int[][] DemoLine = {
            {91,64}, {144,64}, {144,64}, {191,111}, {144,64}, {204,4},
            {149,61}, {152,64}, {151,65}, {149,67} 
        } ;

        /* loop forever until we decide to exit */
        while ( true )
        {
            /* Handle special keys */
            CheckKey();
            
            /* Menu option */
            SelMenu = getSelectCommand();
            
            /* Select appropriate action in response to selected menu option */
            if ( SelMenu == 0 )
            {
                if ( 0 != ( m_GameSwitch >> 8 ) )
                {
                    CheckSound();
                }
            }
            else if ( SelMenu == 1) 
            {
                inChange = true;
                return 1;   
            }
            else if ( SelMenu == 2) 
            {
                inChange = true;
                return 10; 
            }
            else if ( SelMenu != 3 )
            {
                if ( SelMenu == 4 )
                {
                    GameExit();
                }
                /* Check for user movement: previous page */
                else if( 1 == fKey[ 12 ] || 1 == fKey[ 7 ] )
                {
                    // m_counter is reset only when the page really changes, so the demo on page 8
                    // restarts from its start.
                    m_help--;
                    FlashCounter = 0;
                    SubPage = 0;
                    if ( m_help < 0 )
                        m_help = 0;
                    else
                        m_counter = 0;
                }
                /* next page */
                else if( 1 == fKey[ 13 ] || 1 == fKey[ 9 ] )
                {
                    m_help++;
                    FlashCounter = 0;
                    SubPage = 0;
                    if ( m_help >= 9 )
                        m_help = 8;
                    else
                        m_counter = 0;
                }
            }

            /* Pages 3 and 8 have two sub-pages selected by keys */
            if ( m_help == 3 || m_help == 8 )
            {
                // Up and down act only on pages with two sub-pages; elsewhere SubPage stays 0.
                if ( 1 == fKey[ 10 ] || 1 == fKey[ 5 ] )
                {
                    SubPage = 0;
                }
                else if ( 1 == fKey[ 11 ] || 1 == fKey[ 0 ] )
                {
                    SubPage = 1;
                }
            }
            
            /* Set softkey help */
            if ( 0 == m_counter )
            {
                // Labels are set only on the first pass of a page.
                setCommandLabel( 1 , "\u623b\u308b"  );
                setCommandLabel( 2, "\uff80\uff72\uff84\uff99"  );
            }

            /*++ Draw background */
            g.setColor(20, 11, 78);
            g.fillRect(0, 0, screenW, screenH );
            /*-- Draw background */

            /*++ Draw the current help page */
            switch ( m_help ) {
                case 0 :
                {
                    MyDrawStringCenter( g, "\u57fa\u672c\uff99\uff70\uff99",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    // Rows 3..8 hold the body text, each raised by YHalfLine.
                    MyDrawString(g,"\u5148\u306b\uff19\u756a\u306e\u7403\u3092\u843d\u3068\u3057"                       		,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u305f\uff8c\uff9f\uff9a\uff72\uff94\uff70\u304c\u52dd\u3061\u3068\u306a\u308a"                  	,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u307e\u3059\u3002"                                		        				,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u624b\u7403\u306f\u5fc5\u305a\u53f0\u4e0a\u306e\u6700\u5c0f"                     	,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u756a\u53f7\u306e\u7403(\u7684\u7403)\u306b\u5f53\u3066"                     		,Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u306a\u3051\u308c\u3070\u306a\u308a\u307e\u305b\u3093\u3002"                       ,Xbase,Ybase + (8 * fontHeight - YHalfLine) + offsetY, true, false);
                }   
                break;
                case 1 :
                {
                    MyDrawStringCenter( g, "\uff7c\uff6e\uff6f\uff84\u65b9\u5411\u8abf\u6574",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    MyDrawString(g,"\uff76\uff70\uff7f\uff99\u3092\u79fb\u52d5\u3055\u305b\u3001\uff7c\uff6e\uff6f\uff84"                         ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u65b9\u5411\u3092\u6c7a\u3081\u307e\u3059\u3002"                                                      ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,""                                                      ,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u4e0a/\u4e0b/\u5de6/\u53f3\uff77\uff70\u3067\uff76\uff70\uff7f\uff99"                   ,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u79fb\u52d5"                    , Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u6c7a\u5b9a\uff77\uff70\u3067\u6c7a\u5b9a"                                             ,Xbase,Ybase + (8 * fontHeight - YHalfLine) + offsetY, true, false);
                    
                
                }
                
                break;
                case 2 :
                {

                    MyDrawStringCenter( g, "\u649e\u70b9\u8abf\u6574/\uff8a\uff9f\uff9c\uff70\u6c7a\u5b9a",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    MyDrawString(g,"\uff8a\uff9f\uff9c\uff70\uff92\uff70\uff80\uff70\u304c\u5de6\u53f3\u3057\u3066\u3044"                       ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u308b\u9593\u306b\u3001\u649e\u70b9\u3092\u8abf\u6574\u3059"                                                      ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u3059\u3002"                                                      ,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u203b\uff8f\uff6f\uff7e\u3001\uff7c\uff9e\uff6c\uff9d\uff8c\uff9f\uff8e\uff9e\uff70\uff99\u306f"                   ,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u672a\u5bfe\u5fdc"                    , Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u4e0a/\u4e0b/\u5de6/\u53f3\uff77\uff70\u3067\u8abf\u6574"                     ,Xbase,Ybase + (8 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u6c7a\u5b9a\uff77\uff70\u3067\uff8a\uff9f\uff9c\uff70\u6c7a\u5b9a"                     ,Xbase,Ybase + (9 * fontHeight - YHalfLine) + offsetY, true, false);
                }
                
                break;
                case 3 :
                    if ( SubPage == 0 )
                    {
                        // SubPage selects between two sub-pages on pages 3 and 8. It is reset to
                        // the first sub-page on every page change.
                        MyDrawStringCenter( g, "\uff8a\uff9e\uff9d\uff77\uff9d\uff78\uff9e P.1",Ybase + fontHeight + 2 + offsetY, true,true  );
                        
                        MyDrawString(g,"\u5148\u653b/\u5f8c\u653b\u3092\u6c7a\u3081\u308b\u969b"                          ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u306b\u884c\u3044\u307e\u3059\u3002"                                  ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\uff8c\uff6f\uff84\uff78\uff6f\uff7c\uff6e\uff9d(\u753b\u9762\u4e0a\u65b9)\u306b"             ,Xbase,Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u5411\u304b\u3063\u3066\u7403\u3092\u649e\u304d\u3001\u8df3"                     ,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u306d\u8fd4\u3063\u3066\u304d\u305f\u7403\u306e\u505c\u6b62"                   ,Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u4f4d\u7f6e\u304c\uff8d\uff6f\uff84\uff9e\uff78\uff6f\uff7c\uff6e\uff9d(\u753b\u9762"                     ,Xbase,Ybase + (8 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u4e0b\u65b9)\u306b\u8fd1\u3044\u65b9\u304c\u5148\u653b"                ,Xbase,Ybase + (9 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u3068\u306a\u308a\u307e\u3059\u3002(\u2193P.2\u3078)"                       ,Xbase,Ybase + (10 * fontHeight - YHalfLine) + offsetY, true, false);
                        
                    }
                    else
                    {
                        MyDrawStringCenter( g,"\uff8a\uff9e\uff9d\uff77\uff9d\uff78\uff9e P.2",Ybase + fontHeight + 2 + offsetY, true, true );
                        
                        MyDrawString(g,"\u624b\u7403\u306f\u5fc5\u305a\uff8c\uff6f\uff84\uff78\uff6f\uff7c\uff6e\uff9d\u306b"                        ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\uff11\u56de\u5f53\u3066\u306a\u3051\u308c\u3070\u306a\u308a"                                      ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u307e\u305b\u3093\u3002"                                      ,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"1\u56de\u3082\u5f53\u305f\u3089\u306a\u3044\u3001" ,Xbase, Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u307e\u305f\u306f2\u56de\u4ee5\u4e0a\u5f53\u3066\u308b"                     ,Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u3068\u3001\u505c\u6b62\u4f4d\u7f6e\u306b\u95a2\u3089\u305a"                    ,Xbase,Ybase + (8 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u8ca0\u3051\u3068\u306a\u308a\u307e\u3059\u3002"                       ,Xbase,Ybase + (9 * fontHeight - YHalfLine) + offsetY, true, false);
                        MyDrawString(g,"\u3000\u3000\u3000\u3000\u3000\u3000(\u2191P.1\u3078)"                       ,Xbase,Ybase + (10 * fontHeight - YHalfLine) + offsetY, true, false);
                    }
                    
                break;
                case 4 :
                {

                    MyDrawStringCenter( g, "FOUL/SCRATCH",Ybase + fontHeight + 2 + offsetY , true, true );
                    
                    MyDrawString(g,"\u624b\u7403\u304c\u7684\u7403\u306b\u5f53\u305f\u3089\u306a"                       ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u304b\u3063\u305f\u5834\u5408\u306f\"FOUL\"\u3001"                                                      ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u624b\u7403\u3092\uff8e\uff9f\uff79\uff6f\uff84\u306b\u843d\u3068\u3057"                                                      ,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u305f\u5834\u5408\u306f\"SCRATCH\"\u3068"                   ,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u306a\u308a\u307e\u3059\u3002"                    , Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,""                     ,Xbase,Ybase + (8 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u3069\u3061\u3089\u3082\u6b21\u306e\uff8c\uff9f\uff9a\uff72\uff94\uff70\u306f"                             ,Xbase,Ybase + (9 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99\u3068\u306a\u308a\u307e\u3059\u3002"                           ,Xbase,Ybase + (10 * fontHeight - YHalfLine) + offsetY, true, false);
                }
                break;
                case 5 :
                {
                    MyDrawStringCenter( g, "\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    MyDrawString(g,"\uff8c\uff9e\uff9a\uff72\uff78\uff7c\uff6e\uff6f\uff84\u6642\u53ca\u3073\u524d"                       ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u306e\uff8c\uff9f\uff9a\uff72\uff94\uff70\u304cFOUL\u304b"                                                      ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"SCRATCH\u3057\u305f\u5834\u5408\u306f"                                                      ,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99\u3068\u306a\u308a\u3001\u624b\u7403"                   ,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u306e\u4f4d\u7f6e\u3092\u81ea\u7531\u306b\u52d5\u304b\u3059"                             ,Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u4e8b\u304c\u3067\u304d\u307e\u3059\u3002"                           ,Xbase,Ybase + (8 * fontHeight - YHalfLine) + offsetY, true, false);
                }
                break;
                case 6:
                {
                    MyDrawStringCenter( g, "\u672c\uff79\uff9e\uff70\uff91\u306e\u7279\u5fb4",Ybase + fontHeight + 2 + offsetY, true , true);
                    
                    MyDrawString(g,"FOUL\u306e\u6642\u306b\u843d\u3061\u305f\u7389\u306f"                     ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u53f0\u4e0a\u306b\u623b\u3055\u306a\u3044\u3068\u3044\u3046"               ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\uff83\uff77\uff7b\uff7d\uff99\uff70\uff99\u3092\u63a1\u7528\u3002"                                  ,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\uff7d\uff8b\uff9f\uff70\uff83\uff9e\uff68\u306a\uff79\uff9e\uff70\uff91\u5c55\u958b\u304c"                      ,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u697d\u3057\u3081\u307e\u3059\u3002"                                ,Xbase,Ybase + (7 * fontHeight - YHalfLine) + offsetY, true, false);
                }
                break;
                case 7:
                {
                    MyDrawStringCenter( g, "\uff7d\uff7a\uff71", Ybase + fontHeight + 2 + offsetY,true , true);
                    
                    MyDrawString(g,"\uff71\uff84\uff9e\uff8d\uff9e\uff9d\uff81\uff6c\uff70\uff93\uff70\uff84\uff9e\uff8c\uff9f\uff9a\uff72\u4e2d"                                      ,Xbase, Ybase + (3 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\uff8e\uff9f\uff79\uff6f\uff84\u3057\u305f\u7403\u306e\u6570\u3001"                                                      ,Xbase, Ybase + (4 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\uff7c\uff6e\uff6f\uff84\u3057\u305f\u56de\u6570\u306b\u3088\u3063\u3066"                                                      ,Xbase, Ybase + (5 * fontHeight - YHalfLine) + offsetY, true, false);
                    MyDrawString(g,"\u5f97\u70b9\u304c\u52a0\u7b97\u3055\u308c\u307e\u3059\u3002"                       ,Xbase,Ybase + (6 * fontHeight - YHalfLine) + offsetY, true, false);
                }
                break;
                case 8:
                {
                    /* Special case - animated collision demo */
                    DrawDemoBigTable( offsetX  , offsetY + Ybase, 32, 0 , 208  , 138 + fontHeight );
                    
                    // Step 0 shows the still diagram for 180 passes, then step 1 animates the hit
                    // and returns to step 0.
                    if ( DemoStep == 0 )
                    {
                        DrawMiddleBall(0, offsetX + WhiteBallPos[0][0], offsetY + Ybase + WhiteBallPos[0][1]);
                       
                        // m_counter % 30 <= 15 is true for 16 of every 30 passes, which makes the
                        // ball blink.
                        if ( m_counter % 30 <= 15 )/* Flashing white ball */
                        {
                            DrawMiddleBall(0, offsetX + WhiteBallPos[3][0], offsetY + Ybase + WhiteBallPos[3][1]);
                        }
                        /* Target ball */
                        DrawMiddleBall(1, offsetX + TargetPos[0][0] , offsetY + Ybase + TargetPos[0][1]  );
                        /* Lines indicating the angle of collision */
                        g.setColor(255, 0, 0);
                        g.drawLine(offsetX + DemoLine[0][0] , offsetY + Ybase + DemoLine[0][1]  , offsetX + DemoLine[1][0] , offsetY + Ybase + DemoLine[1][1]  );
                        g.drawLine(offsetX + DemoLine[2][0] , offsetY + Ybase + DemoLine[2][1]  , offsetX + DemoLine[3][0] , offsetY + Ybase + DemoLine[3][1]  );
                        g.drawLine(offsetX + DemoLine[4][0] , offsetY + Ybase + DemoLine[4][1]  , offsetX + DemoLine[5][0] , offsetY + Ybase + DemoLine[5][1]  );
                        g.drawLine(offsetX + DemoLine[6][0] , offsetY + Ybase + DemoLine[6][1]  , offsetX + DemoLine[7][0] , offsetY + Ybase + DemoLine[7][1]  );
                        g.drawLine(offsetX + DemoLine[8][0] , offsetY + Ybase + DemoLine[8][1]  , offsetX + DemoLine[9][0] , offsetY + Ybase + DemoLine[9][1]  );
                        
                        g.setColor(255, 255, 255);
                        drawNormalString( g, "\u624b\u7403", offsetX + WhiteBallPos[0][0] , offsetY + Ybase + WhiteBallPos[0][1] );
                            drawNormalString( g, "\u7684\u7403", offsetX + TargetPos[0][0] , offsetY + Ybase + TargetPos[0][1] );
                        
                        // The pre-increment counts this pass, so step 0 ends on its 181st pass.
                        if ( ++FlashCounter > 6 * 30 )
                        {
                            DemoStep++;
                            FlashCounter = 0;
                        }
                    }
                    
                    if ( DemoStep == 1 )
                    {
                        /* White ball */
                        g.setColor(255, 255, 255);
                        DrawMiddleBall(0, offsetX + WhiteBallPos[ExampleWhiteBall][0], offsetY + Ybase + WhiteBallPos[ExampleWhiteBall][1]);
                        
                        /* White ball after the hit */
                        if ( ExampleWhiteBallHitCount > 0 )
                        {
                            DrawMiddleBall(0, offsetX + WhitePath[ExampleWhiteBallHitCount][0], offsetY + Ybase + WhitePath[ExampleWhiteBallHitCount][1]);
                        }
                        
                        /* Target ball */
                            DrawMiddleBall(1, offsetX + TargetPos[ExampleWhiteBallHitCount][0], offsetY + Ybase + TargetPos[ExampleWhiteBallHitCount][1]);
                        

                        // The animation advances every second pass: the white ball goes through 4
                        // positions, then the contact through 3, then the demo returns to step 0.
                        if ( m_counter % 2 == 0 )
                        {
                            if ( ExampleWhiteBall < 3 )
                                ExampleWhiteBall++; /* Still moving */
                            else if (ExampleWhiteBall == 3 )
                            {
                                if ( ExampleWhiteBallHitCount < 2 )
                                    ExampleWhiteBallHitCount++;
                                else if (ExampleWhiteBallHitCount == 2 )
                                {
                                    /* Reset after last hit */
                                    ExampleWhiteBall = 0;
                                    ExampleWhiteBallHitCount = 0;
                                    DemoStep++;
                                }
                            }
                        }
                        
                        if ( DemoStep > 1 )
                            DemoStep = 0;
                    }

                    /* Background */
                    g.setColor(20, 11, 78);
                    // Clears the text strip below the diagram before the sub-page text is drawn.
                    g.fillRect(0, (7 * fontHeight) + 6 + Ybase + offsetY, screenW , (fontHeight * 3) );
                    
                    if ( SubPage == 0 )
                    {
                        MyDrawString(g,""                                ,Xbase, (1 * fontHeight + 6)  + Ybase + offsetY, true,true);
                        
                        MyDrawString(g,"\u4e0a\u306e\u56f3\u306e\u3088\u3046\u306b\u7403\u540c\u58eb"                    ,Xbase,(8 * fontHeight + 6) + Ybase + offsetY, true, false);
                        MyDrawString(g,"\u304c\u89d2\u5ea6\u3092\u6301\u3063\u3066\u5f53\u305f\u308b"                ,Xbase,(9 * fontHeight + 6)  + Ybase + offsetY, true, false);
                        MyDrawString(g,"\u3000\u3000\u3000\u3000\u3000(\u2193P.2\u3078)"             ,Xbase,(10 * fontHeight + 6) + Ybase + offsetY, true, false);
                    }
                    else
                    {
                        MyDrawString(g,""                                ,Xbase, (1 * fontHeight + 6)  + Ybase + offsetY, true, true);
                        
                        MyDrawString(g,"\u30682\u3064\u306e\u7403\u306f\u76f4\u89d2\u306e\u65b9"                   ,Xbase, (8 * fontHeight + 6)  + Ybase + offsetY, true , false);
                        MyDrawString(g,"\u5411\u3078\u5206\u304b\u308c\u307e\u3059\u3002"                        ,Xbase, (9 * fontHeight + 6)  + Ybase + offsetY, true , false);
                        MyDrawString(g,"\u3000\u3000\u3000\u3000\u3000 (\u2191P.1\u3078)"            ,Xbase, (10 * fontHeight + 6)  + Ybase + offsetY, true , false);
                    }
                }
                break;
            }
            
            /*-- Draw the current help page */
        
            /* Draw page arrows */
            if ( m_help >= 0 && m_help <= 7 )
                MyDrawString(g," \u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000>"     , offsetX + (208 - MyFont.stringWidth("  \u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000")) / 2, Ybase + fontHeight + 2 + offsetY, true,true);

            // Page 0 has no back arrow and page 8 neither arrow; the > arrow shows on pages 0..7.
            if (  m_help >= 1 && 
                    m_help <= 7  )
            {
                MyDrawString(g,"<"     , offsetX + (208 - MyFont.stringWidth("  \u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000")) / 2, Ybase + fontHeight + 2 + offsetY, true,true);
            }
            
            screenUpdate();
            MyWait();
            m_counter++;
            inChange = false;
        }
    }

	/**
	 * One pass of the state machine. Each branch calls the screen method for the current
	 * m_GameSwitch and sets the next state from its return code, with m_counter set to -1 so the
	 * next screen sees 0 on its first pass. Return code 10 always leads to 259 with the menu
	 * cursor reset. TimeExpired also calls this from the timer thread when no computer move is
	 * pending.
	 */
	public void GameLoop() {
		CheckKey();

		// 259 initialises the title once and resets the adventure state, then goes to 260 for the
		// title menu.
		if (m_GameSwitch == 259) {
			//	Initialization processing (once only when initialized)
			if (1 == TitleInit()) {
				AdventureInit(true);
				m_GameSwitch = 260;
				m_counter = -1;
			}
		} else if (m_GameSwitch == 260) {
			// START leads to mode choice (266) and HELP to the help index (367).
			int ret = TitleMain();
			switch (ret) {
			case 1:
				m_GameSwitch = 266;
				m_GameMode = -1;
				m_counter = -1;
				break;
			case 2:
				m_GameSwitch = 367;
				m_help = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 266) {
			int ret = ChooseMode();
			switch (ret) {
			// Practice and two-player skip level choice and banking: player 1 breaks at once.
			case 0:
			case 2:
				m_GameSwitch = 261;
				m_counter = -1;
				m_PlayerTurn = 1;
				break;
			case 1:
				// Against the computer the level is chosen first; 10 backs out to the title.
				ret = ChooseComLevel();
				if (ret == 10) {
					m_GameSwitch = 259;
					m_mode = 0;
					m_counter = -1;
					break;
				}
				m_GameSwitch = 267;
				m_counter = -1;
				break;
			case 3:
				m_GameSwitch = 267;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 267) {
			// Banking decides m_PlayerTurn, then 261 racks the balls.
			int ret = Banking();
			switch (ret) {
			case 1:
				m_GameSwitch = 261;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 261) {
			// Racks the balls and sets m_Break, so the first placement is the break placement.
			StageInit();
			m_GameSwitch = 268;
			m_Break = true;
			m_counter = -1;
		} else if (m_GameSwitch == 268) {
			int ret = ChoosePosition();
			switch (ret) {
			case 1:
				m_GameSwitch = 262;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 262) {
			int ret = ChooseShot();
			switch (ret) {
			case 1:
				m_GameSwitch = 264;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 264) {
			int ret = BoundBall();
			switch (ret) {
			case 1:
				m_GameSwitch = 269;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 269) {
			// A foul or scratch leads to placement again (268), a plain result to another shot
			// (262), and a nine-ball pocket to the round end (270).
			int ret = AllBallStoped();
			switch (ret) {
			case 1:
				m_GameSwitch = 268;
				m_counter = -1;
				break;
			case 2:
				m_GameSwitch = 262;
				m_counter = -1;
				break;
			case 3:
				m_GameSwitch = 270;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 270) {
			// GameClear 1 shows GAME OVER and goes to the title, 2 starts the next adventure round
			// with banking, and 3 shows the all-clear screen.
			int ret = GameClear();
			switch (ret) {
			case 1:
				GameOver();
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			case 2:
				m_GameSwitch = 267;
				m_counter = -1;
				break;
			case 3:
				AllGameClear();
				m_GameSwitch = 259;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 100) {
			// Start-up runs 100 (init), 101 (loading) and 102 (logo), and then the title.
			int ret = GameInit();
			switch (ret) {
			case 1:
				m_GameSwitch = 101;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 101) {
			int ret = GameLoading();
			switch (ret) {
			case 1:
				m_GameSwitch = 102;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 102) {
			int ret = ShowLogo();
			if (1 == ret) {
				m_GameSwitch = 259;
				m_counter = -1;
			}
		} else if (m_GameSwitch == 367) {
			// The help index returns 1 to open the page chosen in m_help, or 2 for the title.
			int ret = HelpIndex();
			switch (ret) {
			case 2:
				m_GameSwitch = 259;
				m_counter = -1;
				break;
			case 1:
				m_GameSwitch = 456;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 456) {
			int ret = HelpMain();
			switch (ret) {
			case 1:
				m_GameSwitch = 367;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_counter = -1;
				break;
			}
		}

		// Plays the first pending sound, for requests made while no screen loop did so.
		for (int i = 0; i < p_sound.length; i++) {
			if (p_sound[i]) {
				PlaySound(i);
				break;
			}
		}

		// This increment turns the -1 set on a state change into 0 for the next screen's first
		// pass.
		m_counter++;
	}

	void SaveScr() {
	}

	void LoadScr() {
	}

	//	Game init
	public int GameInit() {
		// The Random created here is used by MyRand in the title loop and in CpuThink.
		rand = new Random();

		//	Load image data
		try {
			img_logo = Image.createImage("/simple.gif");
		} catch (Exception e) {
		}
		m_LogoShowStartTime = System.currentTimeMillis();

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenW, screenH);
		MyDrawImage(g, img_logo, 16 + offsetX, 19 + offsetY);

		screenUpdate();

		//	Read score value
		LoadScr();

		setCommandLabel(0, "");
		setCommandLabel(1, "");

		m_mode = 0;

		// Saved values: first int of "billiard_rs" is the high score, second the level record, and
		// the first int of "billiard_snd" is 1 when sound is on. A missing store reads as 0.
		currentScore = readIntFromSP("billiard_rs", 0);
		m_LvRecord = readIntFromSP("billiard_rs", 1);
		f_sound = (1 == readIntFromSP("billiard_snd", 0));

		CpuThinking = CT_SLEEP;

		return 1;
	}

	//	Load resource file, Description of arrangement
	public final void initResource(String res) {
		// Reads a resource pack into resourceData and resourcePos. It must run before
		// getResourceData, and each call replaces the previous pack.
		DataInputStream inDat = null;
		try {
			{
				resourceData = null;
				System.gc();

				inDat = new DataInputStream(getClass().getResourceAsStream(res));
				// The first two bytes must match these values; on a mismatch the MIDlet is told to
				// end.
				if (inDat.read() != 0xCD) midlet.notifyDestroyed();
				if (inDat.read() != 0x95) midlet.notifyDestroyed();

				// Header: an int with the total data size and a two-byte entry count, then one
				// two-byte size per entry, then the data.
				resourceData = new byte[inDat.readInt()];
				resourceNumber = inDat.readChar();

				resourcePos = new int[resourceNumber][2];
				int pos = 0;
				// Offsets are running sums of sizes: entries of 100 and 250 bytes start at 0 and
				// 100.
				for (int i = 0; i < resourceNumber; i++) {
					resourcePos[i][0] = pos;
					resourcePos[i][1] = inDat.readChar();
					pos += resourcePos[i][1];
				}

				inDat.readFully(resourceData);
			}

		} catch (Exception e) {
			// Loading error processing
		} finally {
			if (inDat != null) {
				try {
					inDat.close();
				} catch (Exception e) {}

			}
		}

		inDat = null;
		System.gc();
	}

	//	Get a resource
	public final byte[] getResourceData(int i) {
		// Returns a new array holding entry i, or null for i outside 0..resourceNumber - 1.
		byte[] data = null;
		if (0 <= i && i < resourceNumber) {
			data = new byte[resourcePos[i][1]];
			System.arraycopy(resourceData, resourcePos[i][0], data, 0, data.length);
		}
		return data;
	}

	//	Loading process
	private int GameLoading() {
		// 44 steps, each followed by a progress frame. Steps 0..40 load img[0..40] from res.dat,
		// step 41 builds the table image from img[40], and steps 42 and 43 build both sound
		// players from snd.dat.
		int num = 44, n = 0, nn = 0;
		int n_img = 0, n_resimg = 0, n_snd = 0, n_res = 0;
		DataInputStream inDat = null;

		// Fresh arrays for images and players; isLoading keeps pause and resume off them
		// meanwhile.
		img = new Image[42];
		s_sound = new Player[2];
		isLoading = true;
		while (n < num) {
			try {
				if (n < 0) {
					// Set resource image (object)
					try {
						img[n_img] = Image.createImage("/" + m_ResFileList[n_resimg] + ".gif");

					} catch (IllegalArgumentException e) {
					} catch (Exception e) {
						// Error reading image
					}
					n_img++;
					n_resimg++;
				} else if (n < 41) {
					// Set other image
					if (n == 0) {
						// Load external resource database
						initResource("res.dat");
					}

					// A failed image is retried with the same entry after a garbage collection,
					// until creation succeeds.
					while (true) {
					try {
						byte_array = getResourceData(n);
						img[n_img] = Image.createImage(byte_array, 0, byte_array.length);
						break;
					} catch (Exception e) {
						System.gc();
						byte_array = null;
						}
					}
					n_img++;
					n_res++;
				} else if (n < 42) {
					// Set images created in-program
					MakeImageFromPrg(n_img);
					// img[41] is built from img[40], so the loading order of entries 0..40 must
					// come first.
					n_img++;
				} else {
					// Each player is realized and prefetched here, so PlaySound finds it in the
					// PREFETCHED state.
					if (n < 44) {
						// Set sound
						if (n == 42) {
							// Load external resource database
							initResource("snd.dat");
						}

						while (true) {
						try {
							byte_array = getResourceData(n_snd);
							ByteArrayInputStream in1 = new ByteArrayInputStream(byte_array);
							s_sound[n_snd] = Manager.createPlayer(in1, "audio/midi");
							s_sound[n_snd].realize();
							s_sound[n_snd].prefetch();
							n_snd++;
							n_res++;
							break;
						} catch (Exception e) {
							System.gc();
							byte_array = null;
							}
						}
					} else {
						try {
							inDat = new DataInputStream(getClass().getResourceAsStream(snd_list[n_snd]));

							s_sound[n_snd] = Manager.createPlayer(inDat, "audio/midi");
							s_sound[n_snd].realize();
							s_sound[n_snd].prefetch();

							inDat.close();
							inDat = null;
						}
						catch (Exception e) {
							// Load error: Just skip
						}
						finally {
							if (inDat != null) {
								try {
									inDat.close();
								} catch (Exception e) {}
							}
						}
						inDat = null;
						n_snd++;
						n_resimg++;
					}
				}
			} catch (Exception e) {
				//Not load anything
			}
			n++;
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenW, screenH);

			MyDrawImage(g, img_logo, 16 + offsetX, 19 + offsetY);
			MyDrawStringCenterLogo(g, "Now Loading..", 195 + offsetY, true, true);
			MyDrawStringCenterLogo(g, "Wait [" + n + "/" + num + "]", 210 + offsetY, true, true);

			int put = 210 + offsetY + (1 + fontHeight);
			g.setColor(0);
			g.drawRect(35 + offsetX, put, 138, 10);
			// The bar grows 138 pixels over all steps: after 22 of 44 it is 69 pixels wide.
			g.fillRect(35 + offsetX, put, 138 * n / num, 10);
			MyDrawStringCenterLogo(g, "\u5de6\uff7f\uff8c\uff84\uff77\uff70\uff1a\u3000\uff92\uff86\uff6d\uff70\u8868\u793a", 244 + offsetY, true, true);
			screenUpdate();
		}
		isLoading = false;
		return 1;
	}

	//	Logo display
	public int ShowLogo() {
		long waittime = System.currentTimeMillis() - m_LogoShowStartTime;
		if (waittime >= 0) {
			return 1;
		}

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenW, screenH);

		MyDrawImage(g, img_logo, 16 + offsetX, 19 + offsetY);
		MyDrawStringCenterLogo(g, "Now Initializing..", 195 + offsetY, true, true);

		screenUpdate();
		return 0;
	}

	//	Help index screen
	public int HelpIndex() {
		// Help index list. Up and down wrap m_help over 0..8; fire returns 1 to open that page in
		// HelpMain, and slot 1 returns 2 for the title.
		String[] strHelp = {
			"\u57fa\u672c\uff99\uff70\uff99", "\uff7c\uff6e\uff6f\uff84\u65b9\u5411\u8abf\u6574",
			"\u649e\u70b9\u8abf\u6574/\uff8a\uff9f\uff9c\uff70\u6c7a\u5b9a",
			"\uff8a\uff9e\uff9d\uff77\uff9d\uff78\uff9e", "FOUL/SCRATCH",
			"\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99", "\u672c\uff79\uff9e\uff70\uff91\u306e\u7279\u5fb4",
			"\uff7d\uff7a\uff71", "\uff71\uff84\uff9e\uff8a\uff9e\uff72\uff7d"
		};
		// Same top position HelpMain computes as Ybase; row i is drawn at ini + fontHeight * (i +
		// 1) + 2.
		int ini = (276 - fontHeight * 10 >> 1) - fontHeight;
		int num = 0;

		//	Set command labels	Label number 0: SoftLabel1 1: SoftLabel2
		setCommandLabel(0x01, "\uff80\uff72\uff84\uff99");		//Back 
		setCommandLabel(0x02, "");

		do {
			//	Operation processing
			CheckKey();
			SelMenu = getSelectCommand();
			switch (SelMenu) {
			case 0:	//	SoftLabel1 (sound ON / OFF)
				if (0 != (m_GameSwitch >> 8)) {
					CheckSound();	//	Set the sound
				}
				break;
			case 1:
				inChange = true;
				return 2;
			case 2:
			case 3:
				break;
			case 4:
				GameExit();
				break;
			default:
				if (1 == fKey[14] || 1 == fKey[8]) {
					inChange = true;
					return 1;
				}
			}
			// Unlike HelpMain's left and right, up and down here wrap past the first and last
			// entry.
			if (1 == fKey[10] || 1 == fKey[5]) {
				m_help--;
				if (m_help < 0) {
					m_help = 8;
				}
			}
			if (1 == fKey[11] || 1 == fKey[0]) {
				m_help++;
				if (m_help >= 9) {
					m_help = 0;
				}
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, screenW, screenH);

			for (int i = 0; i < 9; i++) {
				num = ini + fontHeight * (1 + i) + 2;

				MyDrawStringCenter(g, strHelp[i], num + offsetY, i == m_help, true);
			}

			screenUpdate();
			inChange = false;
		} while (true);
	}

	//	Initialization process when started
	public void StartInit() {
		//	Get the width and height of the screen
		screenW = getWidth();
		// Subtraction binds before >>, so a 240x320 screen gives offsetX (240 - 208) >> 1 = 16 and
		// offsetY (320 - 276) >> 1 = 22. Smaller screens use 0.
		screenH = getHeight();

		//	Center the display
		int x = screenW - 208 >> 1;
		// A screen narrower than the play area keeps it at the left edge.
		if (x < 0) {
			x = 0;
		}
		int y = screenH - 276 >> 1;
		if (y < 0) {
			y = 0;
		}
		offsetX = x;
		offsetY = y;

		//	Settings or the like Key
		InitKey();

		//	Set the drawing destination and drawing object to be used by the off-screen image
		img_buf = Image.createImage(screenW, screenH);
		// All screen drawing goes through this static Graphics of the full-screen buffer; paint
		// copies the buffer out.
		g = img_buf.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenW, screenH);
		g.setFont(MyFont);

		// Set the flag in the case of N-Series
		platform_N = false;

		//	Create the timer
		timer = new PickTask();
		System.gc();
	}

	//	Settings or the like Key
	void InitKey() {
		key1shot = 0;
		keymemo = 0;
		im_key = 0;
		for (int i = 0; i < fKey.length; i++) {
			fKey[i] = 0;
		}
	}

	//	Keystroke time countermeasures, viewing
	void CheckKey() {
		// Reads the volatile field once, so the whole pass works with one key state even if the UI
		// thread changes it meanwhile.
		int im_key = this.im_key;

		// Bits that are set now but were not at the previous call.
		key1shot = (keymemo ^ im_key) & im_key;
		keymemo = im_key;

		// Keys on bits 17 and 18 are taken as a single press only
		if (key1shot == 131072 || key1shot == 262144) {
			// The bit 17 and bit 18 states are cleared at once, so they count as one press even
			// while held.
			this.im_key = 0;
		}

		// fKey[i] counts how many calls in a row saw bit i: holding up (bit 10) gives fKey[10] =
		// 1, 2, 3... Screens test == 1 for a fresh press and > 0 for a held key; release resets it
		// to 0.
		for (int i = 0; i < fKey.length; i++) {
			int key_bit = 1 << i;
			if ((key_bit & keymemo) != 0) {	//	Long-held (because the key is pressed)
				fKey[i]++;
			} else if ((key_bit & key1shot) != 0) {	//	New press
				fKey[i] = 1;
			} else {
				fKey[i] = 0;
			}
		}

		// Hold time measurement for Arrow key repeat input
		if ((fKey[12] + fKey[13] + fKey[10] + fKey[11] +
			 fKey[7] + fKey[9] + fKey[5] + fKey[0]) > 0) {
			// Counts calls with any arrow held; any call with all arrows up resets it to 0.
			ArrowKeyTim++;
		} else {
			ArrowKeyTim = 0;
		}

		//	Set whether a key has been pressed
		isKeyPressed = false;
	}

	//	Change the sound setting (and the ON / OFF)
	void CheckSound() {
		// Toggles sound, updates the slot 0 label and saves the setting at once, so it survives a
		// restart.
		f_sound =! f_sound;
		if (f_sound) {
			setCommandLabel(0x00, "\u266a\uff75\uff9d");
		} else {
			setCommandLabel(0x00, "\u266a\uff75\uff8c");
		}
		writeIntToSP("billiard_snd", (f_sound ? 1 : 0), 0);
	}

	//	Sound output
	public void PlaySound(int num) {
		// Nothing plays when sound is off. A player that is still playing is not in PREFETCHED, so
		// a sound is never restarted before it ends.
		if (!f_sound) {
			return;
		}

		try {
			// A started player goes back to PREFETCHED when its media ends, so the same player can
			// be started again later.
			if (s_sound[num].getState() == Player.PREFETCHED) {
				s_sound[num].start();
			}
		} catch (MediaException se) {
		} catch (Exception e) {}
	}

	//	Create a random number
	int MyRand() {
		int n;
		// rand.nextInt() with the sign removed by MyAbs. Callers take % n of it for ranges such as
		// 0..4499.
		n = rand.nextInt();
		n = MyAbs(n);
		return n;
	}

	//	Show a string
	public void MyDrawString(Graphics g, String str, int x, int y, boolean on, boolean useShadow) {
		// The y coordinate is the bottom of the text. With a shadow the grey copy sits one pixel
		// down and right; with on false only that copy is drawn, which is how unselected menu
		// items look dimmer.
		if (useShadow) {
			g.setColor(0x808080);
			g.drawString(str, x + 1, y + 1, Graphics.BOTTOM | Graphics.LEFT);
			if (on) {
				g.setColor(0xFFFFFF);
				g.drawString(str, x, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else {
			g.drawString(str, x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
	}


	// DATA READ & WRITE
	private final int readIntFromSP(String key, int pos)
	{
		// Reads the int at index pos (0 or 1) of an 8-byte record of two big-endian ints. A
		// missing record reads as 0; for pos 1 the first 4 bytes are skipped.
		byte[] data;
		ByteArrayInputStream bais;
		DataInputStream dis = null;
		int r = 0;
		// create default data
		data = null;

		try
		{
			// read data from Record Store
			data = getDataFromRecord(key);

			// if data not found, create default
			if(data == null)
				data = new byte[8]; // room for two ints

			bais = new ByteArrayInputStream(data);
			bais.skip(pos * 4);
			dis = new DataInputStream(bais);
			r = dis.readInt();
			dis.close();
		}
		catch (Exception e)
		{
			try
			{
				if( dis != null) dis.close();
			}
			catch (Exception ee)
			{
			}
		}
		return r;
	}
	private final int IDCheck(String key, int sc)
	{
		return 1;
	}

	private final int UpdateRanking()
	{
		return 1;
	}

	/**
	 * Read, change, write: the other int in the record is kept, so the high score and level record
	 * can be saved separately in the same store.
	 */
	private final void writeIntToSP(String key, int n, int pos)
	{
		byte[] data;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] temp;
		int size;

		data = null;
		baos = null;
		dos = null;
		temp = null;
		try
		{
			// Buffer data into ByteArray
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(n);
			temp = baos.toByteArray();
			size = temp.length;
			// read data from Record Store
			data = getDataFromRecord(key);
			// if data not found, create default
			if(data == null)
				data = new byte[8]; // room for two ints
			// copy new data
			if(size > data.length - (pos * 4))
				size = data.length - (pos * 4);
			// Writes the 4 bytes at pos * 4; size is cut down when the stored record is shorter
			// than pos * 4 + 4.
			System.arraycopy(temp, 0, data, pos * 4, size);
			// set data to Record Store
			setDataToRecord(key, data, 0, data.length);
			dos.close();
		}
		catch (Exception e)
		{
			try
			{
				if(dos != null)
					dos.close();
			}
			catch (Exception ee)
			{
			}
		}
	}

	// ***************************************************************************
	private	final	void	MyDrawStringCenter( Graphics g, String str, int y, boolean on, boolean shadow )
	{

		if( shadow ){
			g.setColor( 128, 128, 128 );
			// 208 is the width used for centring; the grey copy is offset by one pixel, and
			// with on false only that copy is drawn.
			g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + 1 + offsetX, y + 1, Graphics.BOTTOM | Graphics.LEFT );
			if( on ){
				g.setColor( 255, 255, 255 );
				g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + offsetX, y, Graphics.BOTTOM | Graphics.LEFT );
			}
		} else {
			g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + offsetX, y, Graphics.BOTTOM | Graphics.LEFT );
		}

	}
	/**
	 * Logo-screen text: always black, top-anchored and centred in the 208-pixel width; on and
	 * shadow are not used.
	 */
	private	final	void	MyDrawStringCenterLogo( Graphics g, String str, int y, boolean on, boolean shadow )
	{
		g.setColor( 0, 0, 0 );
		g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + offsetX, y, Graphics.TOP | Graphics.LEFT );
	}
	/**
	 * Right-aligns the text so it ends at x, with the same shadow rules as MyDrawString.
	 */
	private	final	void	MyDrawStringRight( Graphics g, String str, int x, int y, boolean on, boolean shadow )
	{

		if( shadow ){
			g.setColor( 128, 128, 128 );
			g.drawString( str, x - MyFont.stringWidth( str ) + 1, y + 1, Graphics.BOTTOM | Graphics.LEFT );
			if( on ){
				g.setColor( 255, 255, 255 );
				g.drawString( str, x - MyFont.stringWidth( str ), y, Graphics.BOTTOM | Graphics.LEFT );
			}
		} else {
			g.drawString( str, x - MyFont.stringWidth( str ), y, Graphics.BOTTOM | Graphics.LEFT );
		}

	}
	public	void	drawNormalString( Graphics g, String str, int x, int y )
	{
		g.drawString( str, x, y, Graphics.BOTTOM | Graphics.LEFT );
	}
	private	final	void	MyDrawImage(Graphics g, Image im, int x, int y )
	{ g.drawImage( im, x, y, Graphics.TOP | Graphics.LEFT ); }
	/**
	 * Copies a wS by hS region from (xSrc, ySrc) of the image to (x, y). RemoveAfterImage uses it
	 * to paint the table back over old sprites.
	 */
	private	final	void	MyDrawImage( Graphics g, Image im, int x, int y,
		int xSrc, int ySrc, int wS, int hS )
	{ g.drawRegion( im, xSrc, ySrc, wS, hS, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT ); }


	// ***************************************************************************
    private  final	void	setScore() {
		// Saves the run's score when it beats the stored high score, then starts the next run from
		// 0.
		if( m_score > currentScore ){
			currentScore = m_score;

            writeIntToSP("billiard_rs", m_score, 0);
        }
    	m_score = 0;
    }



	/**
	 * Also zeroes the speed, so a placed ball never keeps moving from an earlier shot.
	 */
	public	void	SetBall(int n,boolean f,int x,int y)
	{
		Ball_flg[n]=f;
		Ball_x[n]=x;
		Ball_y[n]=y;
		Ball_speed[n]=0;
	}

	public	void	ShotBall(int n,int x,int y,int sx,int sy,int s)
	{
		// Power is multiplied by 3: gauge 65 gives speed 195. MoveBallOneFrame takes 3 off per
		// frame, so without collisions the ball stops after 65 frames.
		Ball_speed[n]=s*3;
		// Small direction vectors are scaled up for integer precision: (0, -10) becomes (0,
		// -1000), (300, 400) becomes (3000, 4000), and larger ones stay as they are.
		if(-120<x && x<120 && -120<y && y<120){
			Ball_spx[n]=x*100;
			Ball_spy[n]=y*100;
		}
		else if(-1200<x && x<1200 && -1200<y && y<1200){
			Ball_spx[n]=x*10;
			Ball_spy[n]=y*10;
		}
		else{
			Ball_spx[n]=x;
			Ball_spy[n]=y;
		}
		Ball_spinx[n]=sx;
		Ball_spiny[n]=sy;
	}

	/**
	 * Starts a new straight segment for each ball and clears the shot's first-contact and rail
	 * flags. With islocal only the cue ball is touched, as in the guide simulation.
	 */
	public	void	ReadyCue(boolean islocal)
	{
		int i,n;
		FirstHitBall=-1;
		m_Cushion=0;

		if(islocal)	n=1;	else	n=10;
		for(i=0;i<n;i++){
			Ball_ox[i]=Ball_x[i];
			Ball_oy[i]=Ball_y[i];
			Ball_d[i]=0;
		}
	}

	/**
	 * Two centres closer than 600 units (360000 squared) count as touching; exactly 600 does not.
	 */
	public	boolean	BallHitCheck(int x1,int y1,int x2,int y2)
	{
		int dx=x1-x2;
		int dy=y1-y2;
		if(dx*dx+dy*dy<360000)	return true;
		else	return false;
	}

	/**
	 * Legal when every other ball on the table is at least 600 units away and the point lies in
	 * 300..6600 by 300..13500. Ball n is skipped so a ball can be checked against its own old
	 * spot.
	 */
	public	boolean	AbleSetBall(int n,int x,int y)
	{
		int i;
		for(i=0;i<10;i++){
			if(i==n)	continue;
			if(Ball_flg[i]){
				int dx=Ball_x[i]-x;
				int dy=Ball_y[i]-y;
				if(dx*dx+dy*dy<360000)	return false;
			}
		}
		if(x<300)	return	false;
		if(6600<x)	return	false;
		if(y<300)	return	false;
		if(13500<y)	return	false;
		return	true;
	}


	// フレーム単位のボール移動
	public	void	MoveBallOneFrame(boolean islocal)
	{
		// One frame is five sub-steps, each moving a ball by its current speed along its segment,
		// and then 3 units of friction off every speed, with 0 as the floor.
		int i,n;

		if(islocal)	n=1;	else	n=10;

		for(i=0;i<5;i++)	MoveBallOneStep(islocal);

		for(i=0;i<n;i++){
			Ball_speed[i]-=3;
			if(Ball_speed[i]<0)	Ball_speed[i]=0;
		}
	}

	// アニメーション単位のボール移動
	public	void	MoveBallOneStep(boolean islocal)
		{
			// One sub-step. Each moving ball advances by speed * ct / 512 along its segment. If
			// the full step causes a rail or ball contact, ct is bisected (steps 256, 128, 64, 32,
			// 16) to find how far all balls can move together, and the contact found is then
			// resolved.
			int		i,j,n;
			int[]	hit=new int[10];
			int[]	hitball=new int[10];
			int[]	bhit=new int[10];
			int[]	bhitball=new int[10];
			int[]	movex=new int[10];
			int[]	movey=new int[10];
			int[]	dd=new int[10];

			if(islocal)	n=1;	else	n=10;

			// ct/ctam is the fraction of the step moved; it is bisected to find the first contact
			int	hflg,ct,ctix,ctam;
			ctam=512;
			ctix=256;
			ct=ctam;

			// Length of each direction vector, used below to turn distance travelled into x and y
			// offsets.
			for(i=0;i<n;i++){
				int		x=Ball_spx[i];
				int		y=Ball_spy[i];
				dd[i]=MySqrt(x*x+y*y);
			}

			while(true){
				hflg=0;

				for(i=0;i<n;i++){
					if(Ball_flg[i]){
						if(0!=Ball_speed[i]){
							// Position is the segment origin plus direction times (distance /
							// length). For direction (3000, 4000), length 5000, and distance 500,
							// the ball is 300 right and 400 down from its origin.
							int		l=Ball_d[i]+(Ball_speed[i]*ct/ctam);
							movex[i]=(Ball_spx[i]*(l)/dd[i]);
							movey[i]=(Ball_spy[i]*(l)/dd[i]);
							movex[i]+=Ball_ox[i];
							movey[i]+=Ball_oy[i];
						}
						else{
							movex[i]=Ball_x[i];
							movey[i]=Ball_y[i];
						}
					}
				}

				// Hit codes: 1 left, 2 right, 3 top, 4 bottom, 0 another ball. A y contact
				// overrides an x contact at a corner.
				for(i=0;i<n;i++){
					hit[i]=-1;
					if(Ball_flg[i]){
						if(movex[i]<300){	hit[i]=1;	hflg=1;	}
						else if(6600<movex[i]){	hit[i]=2;	hflg=1;	}
						if(movey[i]<300){	hit[i]=3;	hflg=1;	}
						else if(13500<movey[i]){	hit[i]=4;	hflg=1;	}

						// Balls are paired only with higher indexes, so the cue ball (index 0) is
						// always i in any pair that includes it, and hitball keeps the last
						// overlapping partner.
						if(!islocal){
							for(j=i+1;j<10;j++){
								if(Ball_flg[j]){
									if(BallHitCheck(movex[i],movey[i],movex[j],movey[j])){
										hit[i]=0;
										hitball[i]=j;
										hflg=1;
									}
								}
							}
						}
					}
				}
				// A contact at this fraction: record it and back off. Once the step is 16 or less,
				// ct becomes 0 and no ball moves this sub-step.
				if(hflg!=0){
					for(i=0;i<n;i++){
						bhit[i]=hit[i];
						bhitball[i]=hitball[i];
					}
					// Trace: 512 hits, go to 256. 256 is clear, go to 384. 384 hits, go to 320.
					// 320 is clear, go to 352. Then with step 16 a clear probe is accepted at 352,
					// while a hit stops at 0.
					if(16>=ctix){
						ct=0;
						break;
					}
					ct-=ctix;
				}
				else if(ctam==ct || 16>=ctix){
					for(i=0;i<n;i++){
						Ball_x[i]=movex[i];
						Ball_y[i]=movey[i];
					}
					break;
				}
				else{
					ct+=ctix;
				}
				ctix/=2;
			}

			// Only the accepted fraction is added to the distance, so a blocked sub-step leaves
			// the balls where they were.
			for(i=0;i<n;i++)	Ball_d[i]+=(Ball_speed[i]*ct/ctam);

			// The full step was clear, so there is nothing to resolve.
			if(ctam==ct)	return;

			// Resolves the contacts recorded by the last probe that hit, using each ball's last
			// accepted position.
			for(i=0;i<n;i++){
				j=bhitball[i];
				switch(bhit[i]){
					case 1:
					case 2:
						//Barrier
						if(-1!=FirstHitBall) m_Cushion = 1;

						// Side rails bounce only between y 600 and 13200 and outside 300 units of
						// the middle (6900); elsewhere the ball is pocketed. These zones match the
						// six pocket points in CpuThink.
						if(  Ball_y[i]>600 &&
							 (-300>=Ball_y[i]-6900 || Ball_y[i]-6900>=300) &&
							 13200>=Ball_y[i] ){
							Ball_spx[i]*=-1;
							Ball_speed[i]=Ball_speed[i]*95/100;

							// Side spin turns the new direction: 4096 is a full turn, so spinx 2
							// gives 128, about 11 degrees, with sine 799 / 4096. Spin is used up
							// by the first rail.
							int	rd=RadCheck(Ball_spinx[i]*64);
							int	spx2=(Ball_spx[i]*MyCos(rd)+Ball_spy[i]*MySin(rd))/4096;
							int	spy2=(Ball_spx[i]*(-MySin(rd))+Ball_spy[i]*MyCos(rd))/4096;
							Ball_spx[i]=spx2;
							Ball_spy[i]=spy2;
							Ball_spinx[i]=0;

							Ball_ox[i]=Ball_x[i];
							Ball_oy[i]=Ball_y[i];
							Ball_d[i]=0;
							break;
						}
						// Pocketed: the ball leaves the table and stops. The sound is requested
						// only during real play (state 264), so simulations are silent.
						Ball_flg[i]=false;
						Ball_speed[i]=0;
						if(	264 == m_GameSwitch ) {
							p_sound[0] = true;
						}
						m_Vibrator = true;
						break;
					case 3:
					case 4:
						//Cushion
						if(-1!=FirstHitBall) m_Cushion = 1;

						// Top and bottom rails bounce only for x from 600 up to 6300; outside that
						// span the ball falls into a corner pocket.
						if( Ball_x[i]>600 && 6300>=Ball_x[i]) {
							Ball_spy[i]*=-1;
							Ball_speed[i]=Ball_speed[i]*95/100;

							int	rd=RadCheck(Ball_spinx[i]*64);
							int	spx2=(Ball_spx[i]*MyCos(rd)+Ball_spy[i]*MySin(rd))/4096;
							int	spy2=(Ball_spx[i]*(-MySin(rd))+Ball_spy[i]*MyCos(rd))/4096;
							Ball_spx[i]=spx2;
							Ball_spy[i]=spy2;
							Ball_spinx[i]=0;
							Ball_ox[i]=Ball_x[i];
							Ball_oy[i]=Ball_y[i];
							Ball_d[i]=0;
							break;
						}
						Ball_flg[i]=false;
						Ball_speed[i]=0;
						if(	264 == m_GameSwitch ) {
							p_sound[0] = true;
						}
						m_Vibrator = true;
						break;
					case 0:
						//Ball
						if( 264 == m_GameSwitch ) {
							p_sound[1] = true;
						}
						// Records the cue ball's first contact; AllBallStoped compares it with
						// m_NextBall.
						if(0==i && -1==FirstHitBall)	FirstHitBall=j;

						int		pvx,pvy,ovx,ovy;

						// Velocities as speed-scaled unit vectors; a resting ball contributes
						// zero.
						if(0==Ball_speed[i]){	pvx=0;	pvy=0;	}
						else{
							int	sc=MySqrt(Ball_spx[i]*Ball_spx[i]+Ball_spy[i]*Ball_spy[i]);
							pvx=Ball_speed[i]*Ball_spx[i]/sc;
							pvy=Ball_speed[i]*Ball_spy[i]/sc;
						}
						if(0==Ball_speed[j]){	ovx=0;	ovy=0;	}
						else{
							int	sc=MySqrt(Ball_spx[j]*Ball_spx[j]+Ball_spy[j]*Ball_spy[j]);
							ovx=Ball_speed[j]*Ball_spx[j]/sc;
							ovy=Ball_speed[j]*Ball_spy[j]/sc;
						}

						// sin and cos of the line between centres, scaled by 4096, used to split
						// each velocity into a normal part (nt) and a tangential part (nr).
						int		sp=MySqrt((Ball_x[j]-Ball_x[i])*(Ball_x[j]-Ball_x[i])+
											(Ball_y[j]-Ball_y[i])*(Ball_y[j]-Ball_y[i]));
						int		sin=(Ball_y[j]-Ball_y[i])*4096/sp;
						int		cos=(Ball_x[j]-Ball_x[i])*4096/sp;

						// The balls swap their normal components and keep their tangential ones,
						// as with two equal masses.
						int		nt1=(pvy*sin+pvx*cos)/4096;
						int		nr1=(pvy*cos-pvx*sin)/4096;
						int		nt2=(ovy*sin+ovx*cos)/4096;
						int		nr2=(ovy*cos-ovx*sin)/4096;
						// Adds spin along the old velocity: spiny 8 gives pvx * 8 / -32, a quarter
						// of the velocity backwards (draw), and -8 a quarter forwards (follow).
						Ball_spx[i]=(nt2*cos-nr1*sin)/4096+pvx*Ball_spiny[i]/-32;
						Ball_spy[i]=(nt2*sin+nr1*cos)/4096+pvy*Ball_spiny[i]/-32;
						Ball_spx[j]=(nt1*cos-nr2*sin)/4096+ovx*Ball_spiny[j]/-32;
						Ball_spy[j]=(nt1*sin+nr2*cos)/4096+ovy*Ball_spiny[j]/-32;
						// Each contact keeps 88 percent of each component, and the new speed is
						// the length of the resulting vector.
						Ball_spx[i]=Ball_spx[i]*88/100;
						Ball_spy[i]=Ball_spy[i]*88/100;

						Ball_spx[j]=Ball_spx[j]*88/100;
						Ball_spy[j]=Ball_spy[j]*88/100;
						Ball_speed[i]=MySqrt(Ball_spx[i]*Ball_spx[i]+Ball_spy[i]*Ball_spy[i]);
						Ball_speed[j]=MySqrt(Ball_spx[j]*Ball_spx[j]+Ball_spy[j]*Ball_spy[j]);

						// Small results are scaled back up by 100, as ShotBall does, to keep the
						// later divisions precise.
						if(MyAbs(Ball_spx[i])<120&&MyAbs(Ball_spy[i])<120){
							Ball_spx[i]*=100;
							Ball_spy[i]*=100;
						}
						if(MyAbs(Ball_spx[j])<120&&MyAbs(Ball_spy[j])<120){
							Ball_spx[j]*=100;
							Ball_spy[j]*=100;
						}
						Ball_spinx[i]=0;	Ball_spiny[i]=0;
						Ball_spinx[j]=0;	Ball_spiny[j]=0;
						Ball_ox[i]=Ball_x[i];	Ball_oy[i]=Ball_y[i];	Ball_d[i]=0;
						Ball_ox[j]=Ball_x[j];	Ball_oy[j]=Ball_y[j];	Ball_d[j]=0;

						break;
				}
			}
		}
	// 傾き修正
	public	int	RadCheck(int r)
	{
		// Wraps an angle by one turn into 0..4095: -128 becomes 3968.
		if(r<0)	return	r+4096;
		else if(4096<=r)	return	r-4096;
		else	return	r;
	}


	// 絶対値
	int	MyAbs(int number)
		{
			return number < 0 ? -number : number;
		}
	// 平方根
	int	MySqrt(int F)
	{
		// Integer square root by Newton's method, rounded down: 10 gives 3 and 360000 gives 600. 0
		// returns at once to avoid a division by zero.
		int	x1, x2;

		if(F==0)	return	0;
		x1 = F;
		do {
			x2 = x1;
			x1 = (x2 + F/x2) >> 1;
		} while(x1 < x2);

		return x2;
	}

	public int MySin(int x)
	{
		// The angle 0..4095 becomes a table index 0..127, and the quarter table is mirrored per
		// quadrant: 1024 (90 degrees) gives 4096, 3072 (270 degrees) gives -4096.
		x/=32;

		if(x<32)	return	sin_list[x];
		else if(x<64)	return	sin_list[64-x];
		else if(x<96)	return	0 - sin_list[x-64];
		else	return	0 - sin_list[128-x];
	}

	public	int	MyCos(int x)
	{
		// Cosine as the sine shifted by a quarter turn (1024).
		return	MySin(RadCheck(x+1024));
	}

	/**
	 * Table units to pixels: divide by 100 with rounding on the tens digit, then multiply by 1.5.
	 * For 3450: 345 has tens digit 5, so 35 + 17 = 52; 6600 gives 99 and 13500 gives 202.
	 */
	public	int	ChgPosForDraw(int n)
		{	int s=n/10;		if(5<=s%10)	return (s/10+1)+(s/10+1)/2;	else	return (s/10)+(s/10)/2;}
	/**
	 * Same conversion at twice the scale (divides by 5 first).
	 */
	public	int	ChgPosForDraw2(int n)
		{	int s=n/5;		if(5<=s%10)	return (s/10+1)+(s/10+1)/2;	else	return (s/10)+(s/10)/2;}
	public	int	ChgPosForPrg(int n)
		{	return	n*100;		}

	public	void	InitAfterImage(){afterimage_num = 0;}

	
	/********************************************
	* 表示に関する関数
	********************************************/
	/***** 上下運動球の表示時に残る残像画像の保存 *****/
	public void SaveAfterImage(int x,int y, int w, int h)
	{
		// Records a rectangle drawn over the table in this frame; RemoveAfterImage restores it
		// next frame.
		afterimage_x[afterimage_num]=x;
		afterimage_y[afterimage_num]=y;
		afterimage_w[afterimage_num]=w;
		afterimage_h[afterimage_num]=h;
		afterimage_num++;
	}
	/***** 上下運動球の表示時に残る残像画像の消去 *****/
	public void RemoveAfterImage()
	{
		// Copies the same region of the table image back over each saved rectangle. This matches
		// the screen only because img[41] is always drawn at (offsetX, offsetY).
		for (int i=0;i<afterimage_num;i++){
			MyDrawImage(g, img[41],
					afterimage_x[i],
					afterimage_y[i],
					afterimage_x[i]-offsetX,
					afterimage_y[i]-offsetY,
					afterimage_w[i],
					afterimage_h[i]);
		}
		afterimage_num=0;
	}
	/***** 大会デモ用の台紙の表示 *****/
	public void DrawDemoBigTable(int x,int y,int w,int h,int img_x,int img_y)
	{
		MyDrawImage(g, img[39],
			x,
			y);
	}
	/***** 小さいガイドボールの表示 *****/
	public void DrawGuideBall()
	{
		// Remaining balls 1..9 in a 3x3 grid 22 pixels apart: ball 5 is at (163, 58) plus the
		// offset.
		for(int i=0;i<9;i++){
			if(Ball_flg[i+1])
				DrawMiddleBall(i+1,141+(i%3)*22+offsetX,36+(i/3)*22+offsetY);
		}
	}
	/***** 中くらいの大きさのボールの表示 *****/
	public void DrawMiddleBall(int Num,int x,int y)
	{
		// Medium ball images are img[29..38], for ball numbers 0..9.
		MyDrawImage(g, img[29+Num],
			x,
			y);
	}
	/***** 右下にある次のボール番号の表示 *****/
	public void DrawNextBall(int Num)
	{
		// Ball numbers 1..9 use img[20..28]; 0 or above 9 draws nothing.
		if(0<=--Num && Num<9){
			MyDrawImage(g, img[20+Num],
				157+offsetX,
				105+offsetY);
		}
	}
	/***** 球を打つ *****/
	public void CpuThink(int mode)
	{
		// Plans and plays the computer's shot through ShotBall. CT_BREAK places the cue ball at
		// random behind y 10350 and aims at the target. CT_FREEBALL puts the cue ball behind the
		// target on a line from a pocket. Otherwise, and when no free-ball spot fits, it tries a
		// direct aim and four banked aims by simulation and keeps the best, then adds level-based
		// error.
		int id[]=new int[6];
		int dist[]=new int[6];
		int pocket[][]={
				{300,300},{300,6900},{300,13500},
				{6600,300},{6600,6900},{6600,13500}};
		int bx;
		int by;
		
		// Break: x 1200..5699 and y 10350..12649. The aim is a pixel-scale vector from cue ball to
		// target.
		if(CT_BREAK==mode){
			Ball_x[0]=MyRand()%4500+1200;
			Ball_y[0]=MyRand()%2300+10350;
			int sx=ChgPosForDraw(Ball_x[0]);
			int sy=ChgPosForDraw(Ball_y[0]);
			int cbx=ChgPosForDraw(Ball_x[m_NextBall]);
			int cby=ChgPosForDraw(Ball_y[m_NextBall]);
			cSpx=cbx-sx;
			cSpy=cby-sy;
			// Power drops with level: 89 for levels 0..2, 68 for 3..5 and the full 130 from level
			// 6 up.
			cPower=130;
			if(m_Level<3)
				cPower-=41;
			else if(m_Level<6)
				cPower-=62;
			ShotBall(0,cSpx,cSpy,0,0,cPower);
			return;
		}else if(CT_FREEBALL==mode){
			int swap;
			// Free ball: the six pocket points are sorted by squared distance to the target.
			bx=Ball_x[m_NextBall];
			by=Ball_y[m_NextBall];
			for(int i=0;i<6;i++){
				id[i]=i;
				dist[i]=(
					(pocket[i][0]-bx)*
					(pocket[i][0]-bx)+
					(pocket[i][1]-by)*
					(pocket[i][1]-by));
			}
			// The swaps sort in descending order, so id[5] is the nearest pocket and the loop
			// below starts from it.
			for(int i=0;i<5;i++){
				for(int j=5;j>i;j--){
					if(dist[j-1]<dist[j]){
						swap=dist[j];
						dist[j]=dist[j-1];
						dist[j-1]=swap;
						swap=id[j];
						id[j]=id[j-1];
						id[j-1]=swap;
					}
				}
			}

			for(int i=0;i<6;i++){
				int x=pocket[id[5-i]][0];
				int y=pocket[id[5-i]][1];
				int sx=bx-x;
				int sy=by-y;
				int d=MySqrt(sx*sx+sy*sy);
				// Puts the cue ball 650 units beyond the target on the line from the pocket
				// through it, so shooting at the target sends it towards that pocket.
				sx=sx*650/d;
				sy=sy*650/d;
					if(AbleSetBall(0,bx+sx,by+sy)){
						Ball_x[0]=bx+sx;
						Ball_y[0]=by+sy;
						cSpx=Ball_x[m_NextBall]-Ball_x[0];
						cSpy=Ball_y[m_NextBall]-Ball_y[0];
						cPower=130;
						if(m_Level<3)
							cPower-=41;
						else if(m_Level<6)
							cPower-=62;
						// The aim is normalised to length 80: (30, 40) has length 50 and becomes
						// (48, 64), which ShotBall scales to (480, 640).
						int len=MySqrt(cSpx*cSpx+cSpy*cSpy);
						cSpx=cSpx*80/len;
						cSpy=cSpy*80/len;
						if(m_Level<3){
							// Levels 0..2 add error with a 3 in 4 chance, or on any odd draw after
							// more than 3 shots this turn. The error is MyRand() % (15 - level)
							// minus (15 - level) / 2, so -7..7 at level 0, and power drops by
							// 0..19.
							if((3<m_ShotNumCPU_1Turn && 0!=MyRand()%2) || 0!=MyRand()%4){
								cSpx+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
								cSpy+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
								cPower-=MyRand()%20;
							}
						}else if(m_Level<6){
							if((3<m_ShotNumCPU_1Turn && 0!=MyRand()%2) || 0==MyRand()%(m_Level-1)){
								cSpx+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
								cSpy+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
								cPower-=MyRand()%20;
							}
						}else{
							if((3<m_ShotNumCPU_1Turn && 0!=MyRand()%2) || 0==MyRand()%m_Level){
								cSpx+=(MyRand()%(13-m_Level)-(13-m_Level)/2);
								cSpy+=(MyRand()%(13-m_Level)-(13-m_Level)/2);
								cPower-=MyRand()%20;
							}
						}
						ShotBall(0,cSpx,cSpy,0,0,cPower);
						return;
					}
			}
	
			// No pocket line fits: pick random legal spots, then fall through to normal planning
			// from there.
			do{
				Ball_x[0]=MyRand()%6900;
				Ball_y[0]=MyRand()%13800;
			}while(!AbleSetBall(0,Ball_x[0],Ball_y[0]));
		}
	
		// Counts and copies the layout so CpuTestShot can tell a pocket from no change, and
		// CpuTestShotThink can restore the layout after each test.
		cBallNum=0;
		for(int i=1;i<10;i++){
			if(Ball_flg[i])cBallNum++;
		}
		cFlg=0;
		
		for(int i=0;i<10;i++){
			cBall_flg[i]=Ball_flg[i];
			cBall_x[i]=Ball_x[i];
			cBall_y[i]=Ball_y[i];
		}
		int sx=ChgPosForDraw(Ball_x[0]);
		int sy=ChgPosForDraw(Ball_y[0]);
		int cbx=ChgPosForDraw(Ball_x[m_NextBall]);
		int cby=ChgPosForDraw(Ball_y[m_NextBall]);
		cSpx=cbx-sx;
		cSpy=cby-sy;
		cPower=130;
		if(m_Level<3)
			cPower-=41;
		else if(m_Level<6)
			cPower-=62;
		// Candidate aims in pixel scale: direct, then the target's position reflected across the
		// left, right, top and bottom rails for one-cushion banks. The first one CpuTestShotThink
		// accepts ends the search.
		for(int i=0;i<5;i++){
			int x,y;
			switch(i)
			{
			case 0:
				x=cbx-sx;
				y=cby-sy;
				break;
			case 1:
				x=9-(sx+cbx);
				y=cby-sy;
				break;
			case 2:
				x=(104-sx)+(104-cbx)-9;
				y=cby-sy;
				break;
			case 3:
				x=cbx-sx;
				y=9-(sy+cby);
				break;
			case 4:
				x=cbx-sx;
				y=(208-sy)+(208-cby)-9;
				break;
			default:
				x=0;
				y=-1;
				break;
			}
			if(CpuTestShotThink(x,y,cPower)){
				break;
			}
		}
		// Whatever won (the stored best, or the direct aim when nothing scored above 0) is
		// normalised and then given error.
		int len=MySqrt(cSpx*cSpx+cSpy*cSpy);
		cSpx=cSpx*80/len;
		cSpy=cSpy*80/len;
		if(m_Level<3){
			if((3<m_ShotNumCPU_1Turn && 0!=MyRand()%2) || 0!=MyRand()%4){
				cSpx+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
				cSpy+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
				cPower-=MyRand()%20;
			}
		}else if(m_Level<6){
			// Levels 3..5 add error with a 1 in (level - 1) chance, so 1 in 2 at level 3.
			if((3<m_ShotNumCPU_1Turn && 0!=MyRand()%2) || 0==MyRand()%(m_Level-1)){
				cSpx+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
				cSpy+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
				cPower-=MyRand()%20;
			}
		}else{
			// From level 6 the chance is 1 in level and the range narrower: at level 8, MyRand() %
			// 5 - 2 gives -2..2.
			if((3<m_ShotNumCPU_1Turn && 0!=MyRand()%2) || 0==MyRand()%m_Level){
				cSpx+=(MyRand()%(13-m_Level)-(13-m_Level)/2);
				cSpy+=(MyRand()%(13-m_Level)-(13-m_Level)/2);
				cPower-=MyRand()%20;
			}
		}
		ShotBall(       
				0,
				cSpx,
				cSpy,
				0,
				0,
				cPower);
	}
	/***** CPU用手玉再配置のための前妥当度
	     判断ルーチン *****/
	public boolean CpuTestShotThink(int cpx,int cpy,int power)
	{
		// Accepts an aim when its test scores 3 or more. A scratch (1) or no pocket (2) gets two
		// more tries nudged by 2 along the smaller axis. Every test is followed by restoring all
		// balls from the cBall copies.
		int ret;
		
		ret=CpuTestShot(cpx,cpy,power);
		
		// Restores positions and presence and zeroes speeds left by the simulation.
		for(int i=0;i<10;i++)
			SetBall(i,cBall_flg[i],cBall_x[i],cBall_y[i]);
		
		if(0==ret)
			return false;
		else if(3==ret)
			return true;
		else if((1==ret || 2==ret)){
			// Nudges the smaller axis; for a mostly vertical aim like (3, 40) the x component
			// changes.
			if(MyAbs(cpx)<MyAbs(cpy)){
				ret=CpuTestShot(cpx-2,cpy,power);
				for(int i=0;i<10;i++)
					SetBall(i,cBall_flg[i],cBall_x[i],cBall_y[i]);
				if(3==ret)
					return true;
				ret=CpuTestShot(cpx+2,cpy,power);
				for(int i=0;i<10;i++)
					SetBall(i,cBall_flg[i],cBall_x[i],cBall_y[i]);
				if(3==ret)
					return true;
			}else{
				ret=CpuTestShot(cpx,cpy-2,power);
				for(int i=0;i<10;i++)
					SetBall(i,cBall_flg[i],cBall_x[i],cBall_y[i]);
				if(3==ret)
					return true;
				ret=CpuTestShot(cpx,cpy+2,power);
				for(int i=0;i<10;i++)
					SetBall(i,cBall_flg[i],cBall_x[i],cBall_y[i]);
				if(3==ret)
					return true;
			}
		}
		return false;
	}
	/***** CPUが立てた作戦をテスト *****/
	public int CpuTestShot(int cSpx,int cSpy,int cPower)
	{
		// Simulates one computer shot on the real ball arrays and scores it: 0 wrong or no first
		// contact, 1 scratch, 2 nothing pocketed, 3 another ball pocketed with the target left, 4
		// target pocketed. Below level 4 a pocket scores 1 less. The best shot so far goes into
		// the cSpx, cSpy and cPower fields, which these parameters shadow.
		boolean pass;
		int cyc;
		int ret;
		
		// Stronger levels look further ahead: 14 frames at level 0 and 30 at level 8.
		cyc=14+m_Level*2;
		ReadyCue(false);
		ShotBall(0,cSpx,cSpy,0,0,cPower);
		
		for(int i=0;i<cyc;i++){
			MoveBallOneFrame(false);
			if(-1!=FirstHitBall && m_NextBall!=FirstHitBall)
				break;
			if(!Ball_flg[0])
				break;
			pass=true;
			for(int j=0;j<10;j++){
				if(0!=Ball_speed[j]){
					pass=false;
					break;
				}
			}
			if(pass){
				break;
			}
		}
		
		// A shot that touched no ball leaves FirstHitBall at -1, which also scores 0.
		if(m_NextBall!=FirstHitBall)
			ret=0;
		else if(!Ball_flg[0])
			ret=1;
		else{
			cyc=0;
			for(int i=1;i<10;i++)
				if(Ball_flg[i])cyc++;
			if(cyc<cBallNum){
				if(Ball_flg[m_NextBall]){
					ret=3;
				}else{
					ret=4;
				}
				// The penalty means a weaker player accepts only shots that pocket the target (3),
				// since CpuTestShotThink needs 3.
				if(m_Level<4)
					ret--;
			}else{
				ret=2;
			}
		}
		
		// Only a strictly better score replaces the stored shot, so ties keep the earlier
		// candidate.
		if(cFlg<ret){
			cFlg=ret;
			this.cSpx=cSpx;
			this.cSpy=cSpy;
			this.cPower=cPower;
		}
		
		return ret;
	}
	/***** イメージデータを作成 *****/
	public void MakeImageFromPrg(int p)
	{
		// Builds the 135x240 table image into img[41] from program drawing and the img[40]
		// overlay, then drops img[40] to free memory.
		int i;
		int j;
		int dist;
		
		if(41==p)
		{
			img[p]=Image.createImage(135, 240);
			Graphics gg=img[p].getGraphics();
			gg.setColor(0x00,0x67,0x5d);
			gg.fillRect(12, 13, 110, 214);
			// Each pixel within radius 50 of the two centres (66, 67) and (66, 172) is drawn in
			// all four quadrants, brighter towards the centre.
			for(i=0;i<51;i++)
			for(j=0;j<51;j++){
				dist=MySqrt(i*i+j*j);
				if(dist<51){
					// The colour fades linearly from the centre to the edge: at distance 0 the
					// green channel is 0x67 + 35, at distance 50 it is the base 0x67.
					gg.setColor(
						0x00+10*(50-dist)/50,
						0x67+35*(50-dist)/50,
						0x5d+38*(50-dist)/50);
					gg.drawLine(66+j,67+i,66+j,67+i);
					gg.drawLine(66-j,67+i,66-j,67+i);
					gg.drawLine(66+j,67-i,66+j,67-i);
					gg.drawLine(66-j,67-i,66-j,67-i);
					gg.drawLine(66+j,172+i,66+j,172+i);
					gg.drawLine(66-j,172+i,66-j,172+i);
					gg.drawLine(66+j,172-i,66+j,172-i);
					gg.drawLine(66-j,172-i,66-j,172-i);
				}
			}
			gg.setColor(0x0c,0x90,0x8a);
			gg.drawLine(25,15,108,15);
			gg.drawLine(25,224,108,224);
			gg.drawLine(14,26,14,109);
			gg.drawLine(14,130,14,213);
			gg.drawLine(119,26,119,109);
			gg.drawLine(119,130,119,213);
			gg.setColor(0x02,0x80,0x7c);
			gg.drawLine(24,14,109,14);
			gg.drawLine(24,225,109,225);
			gg.drawLine(13,25,13,110);
			gg.drawLine(13,129,13,214);
			gg.drawLine(120,25,120,110);
			gg.drawLine(120,129,120,214);
			gg.drawLine(23,13,110,13);
			gg.drawLine(23,226,110,226);
			gg.drawLine(12,24,12,111);
			gg.drawLine(12,128,12,215);
			gg.drawLine(121,24,121,111);
			gg.drawLine(121,128,121,215);
			// img[40] is drawn over the felt and rails at the origin.
			MyDrawImage(gg, img[40],
					0,
					0);
		}
		
		img[40]=null;
		
		System.gc();
	}
	/********************************************
	* レコードストアに関する関数
	********************************************/
	/**
	 * レコードストアにデータを保存する。
	 * @param name レコードストアの名前
	 * @param data 書き込むデータ列
	 * @param offset dataのどの場所より書き込むか
	 * @param numBytes dataから何バイトのデータを書き込むか
	 * @return true ... 保存成功、false ... 保存失敗
	 */
	public final boolean setDataToRecord(String name, byte[] data, int offset, int numBytes){
		// Saves data as record 1 of the named store, which is created when missing. An empty store
		// gets its first record with addRecord (IDs start at 1); later saves replace record 1. It
		// returns false when the save or the close fails.
		boolean ok = false;
		RecordStore store = null;
		try{
			store = RecordStore.openRecordStore(name, true);
			if(store.getNumRecords()==0){
				store.addRecord(data, offset, numBytes);
			}else{
				store.setRecord(1, data, offset, numBytes);
			}
			ok = true;
		}catch(Exception e){
		}finally{
			try{
				if(store != null){
					store.closeRecordStore();
				}
			}catch(Exception e){
				ok = false;
			}
		}
		store = null;
		System.gc();		// ガベージコレクタ呼び出し
		return ok;
	}

	/**
	 * レコードストアのデータを配列に読み込む。
	 * @param name レコードストアの名前
	 * @return データ列。読み込み失敗時はnull
	 */
	public final byte[] getDataFromRecord(String name){
		// Returns record 1 of the named store, or null on any failure. Opening creates an empty
		// store, so a first run gets null, which callers treat as 8 zero bytes.
		byte[] data=null;
		RecordStore store = null;
		try{
			store = RecordStore.openRecordStore(name, true);
			data = store.getRecord(1);
		}catch(Exception e){
		}finally{
			try{
				if(store != null){
					store.closeRecordStore();
				}
			}catch(Exception e){
			}
		}
		store = null;
		System.gc();
		return data;
	}
}
