import java.io.ByteArrayInputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class BilliardCanvas extends GameCanvas implements Runnable
{
	class PickTask
	{
		private Timer		timerUse;
		private boolean		b_firstStart	= true;
		boolean			b_timerStart	= false;
		// Fires TimeExpired once per second while the timer is marked as started.
		private TimerTask	task			= new TimerTask()
		{
			public void run()
			{
				if (b_timerStart)
				{
					TimeExpired();
				}
			}
		};

		public PickTask()
		{
			timerUse = new Timer();
		}

		public void start()
		{
			try
			{
				if (b_firstStart)
				{
					// A TimerTask can be scheduled only once, so the schedule call happens on the
					// first start only. Later starts just set the flag again.
					timerUse.schedule(task, 1000L, 1000L);
					b_firstStart = false;
				}
				b_timerStart = true;
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * Only clears the flag. The timer keeps ticking every second, but run skips TimeExpired
		 * until start is called again.
		 */
		public void stop()
		{
			try
			{
				if (b_timerStart)
				{
					b_timerStart = false;
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private int		SelMenu			= -1;
	private int		iCommandCnt		= 0;
	private int		iCommandCur;
	private String[]		strCommand;
	private boolean		bOpenCommand	= false;

	private boolean		bClrEnterEvent	= false;

	private boolean		bVersionOn		= false;

	private boolean isKeyPressed = false;

	static private boolean inChange = false;

	private static boolean isLoading = false;

	private billiard m = null;
	private static byte[]	resourceData;
	private static int		resourceNumber;
	private static int[][]	resourcePos;
	private static byte[]	byte_array;
	private String snd_list[] = {"/f2all_127.out","/2hit_127.out"};

	static int[] m_ScrAddList;
	String[] m_ResFileList = new String[]{ };
	static Image img_logo;
	static Image img_buf;
	static Image[] img = null;
	private static boolean[] p_sound = new boolean[2];
	private static Player[] s_sound = null;

	boolean platform_N;

	private int		keymemo	= 0;
	private int		key1shot	= 0;
	private int		im_key	= 0;
	static int		ArrowKeyTim			= 0;
	private PickTask	timer				= null;
	static int currentScore;


	static long m_LogoShowStartTime;

	static Graphics g;
	static Random			rand;
	static boolean	f_sound		= false;
	static boolean	f_resume	= false;

	static int		m_GameSwitch		= 100;
	static int		m_mode				= 0;
	static int		m_RankingMode		= 1;
	static int		m_help				= 0;

	static int		offsetX	= 0;
	static int		offsetY	= 0;

	static int	screenW;
	static int	screenH;


	static int		m_score				= 0;
	static int		m_counter			= 0;


	static int[]	fKey				= new int[19];


	static int		m_NextBall;
	static int		m_Cushion;
	static boolean	m_Break;
	static boolean	m_Vibrator;

	static boolean	m_HelpDemo;
	static boolean[]	old_Ball_flg = new boolean[10];
	static int		m_GameMode;
	static int		m_PlayerTurn;
	static int		m_Level;
	static int		m_Char;
	static int		m_GameRound;
	static int		m_WinTimes_P1;
	static int		m_WinTimes_CPU;

	static int		m_LvRecord;
	static int		m_Bonus;
	static int		m_BoundNum;
	static int		m_PocketNum;
	static int		m_ShotNumP1_1Rnd;
	static int		m_ShotNumCPU_1Turn;
	static int		m_ShotBonus;


	static int	m_HelpDemoTurn;

	static final String[]		CHAR_NAME		= {
		"初級 COM",
		"中級 COM",
		"上級 COM"};

	static Font		MyFont		=Font.getFont(0,0,0);
	static int		fontHeight	=MyFont.getHeight();

	private String[]		strVersion		= {"ﾊﾞｰｼﾞｮﾝ情報",
		"ｱﾌﾟﾘ名：THE ビリヤード",
		"ﾊﾞｰｼﾞｮﾝ：1.00",
		"©SAMPLE GAMES"};

	// Sine table for 0..90 degrees in 32 steps, scaled by 4096.
	final int[]	sin_list	= {0, 200, 401, 601, 799, 995, 1189, 1379, 1567, 1751, 1930, 2105, 2275, 2439, 2598, 2750,
		2896, 3034, 3166, 3289, 3405, 3513, 3612, 3702, 3784, 3856, 3919, 3973, 4017, 4051, 4076, 4091, 4096};

	boolean[]	Ball_flg	= new boolean[10];
	int[]		Ball_x		= new int[10];
	int[]		Ball_y		= new int[10];
	int[]		Ball_speed	= new int[10];
	int[]		Ball_spx	= new int[10];
	int[]		Ball_spy	= new int[10];
	int[]		Ball_spinx	= new int[10];
	int[]		Ball_spiny	= new int[10];
	int[]		Ball_ox		= new int[10];
	int[]		Ball_oy		= new int[10];
	int[]		Ball_d		= new int[10];
	int		FirstHitBall;

	int		afterimage_num;
	int[]		afterimage_x	= new int[21];
	int[]		afterimage_y	= new int[21];
	int[]		afterimage_w	= new int[21];
	int[]		afterimage_h	= new int[21];

	int		CpuThinking	= 0;
	boolean[]	cBall_flg	= new boolean[10];
	int[]		cBall_x		= new int[10];
	int[]		cBall_y		= new int[10];
	int		cBallNum;
	int		cFlg;
	int		cSpx;
	int		cSpy;
	int		cPower;

	static final int	CT_SLEEP	= 0;
	static final int	CT_NORMAL	= 1;
	static final int	CT_BREAK	= 2;
	static final int	CT_FREEBALL	= 3;

	public BilliardCanvas(billiard m)
	{
		super(false);
		strCommand = new String[5];

		this.m = m;
		setFullScreenMode(true);
		System.gc();
	}

	/**
	 * Runs forever; each pass advances the game and then blocks in serviceRepaints until the frame
	 * is painted.
	 */
	public void run()
	{
		StartInit();

		setCommandLabel(3, "ﾊﾞｰｼﾞｮﾝ");
		setCommandLabel(4, "終了");

		while (true)
		{
			GameLoop();
			screenUpdate();
		}
	}

	private void drawCommand(Graphics g)
	{
		int offx = offsetX;
		int offy = offsetY;
		if(m_GameSwitch>259)
		{
			g.fillRect(offsetX,0,60,16);
			g.setColor(255,255,255);
			g.drawString("ﾒﾆｭｰ",offsetX,0,Graphics.TOP|Graphics.LEFT);
		}
		if (bOpenCommand && !bVersionOn)
		{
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
			// Centres four lines in the 276-pixel-high play area. For example, with fontHeight 12
			// the offset is (276-48)>>1 = 114.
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

		if(100<=m_GameSwitch&&m_GameSwitch<=102)
			g.setColor(255,255,255);
		else
			g.setColor(0,0,0);
		g.fillRect(0, 0, screenW, screenH);

		if(null==img_buf)
			return;
		// Clips the buffer to the 208x276 play area. The full clip is restored before the menu is
		// drawn so it can overlay anything.
		g.setClip(offsetX, offsetY, 208, 276);
		g.drawImage(img_buf,0,6,20);

		g.setClip(0, 0, screenW, screenH);

		drawCommand(g);
	}
	private void screenUpdate()
	{
		repaint();
		serviceRepaints();
	}

   private void CommandMain()
	{
	// Ignored while a screen change is pending. An open menu does not close while the version
	// panel is up.
	if(inChange) return ;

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
		// The cursor starts on the first labelled entry. The count is always all 5 slots, and null
		// slots are skipped.
		iCommandCnt = 5;
		}
	}
	// 80 is the height of 5 entries at 16 pixels each.
	repaint(offsetX, offsetY, 60, 80);
	serviceRepaints();
	}
	// Waits while the command menu is open and returns the chosen entry, or -1.
public int getSelectCommand()
 	{
		int iRet = -1;
		if (bOpenCommand)
		{
			for (;;)
			{
				isKeyPressed = false;

			 if (!bOpenCommand)
			 {
				iCommandCur = 0;
				return -1;
			 }

				if (iCommandCnt > 1 && im_key ==1024)
				{
					im_key = 0;


				// Moves up to the previous non-null entry, wrapping to the last slot.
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

				if (im_key == 16384)
				{
					im_key = 0;


			// A second fire while the version panel is shown closes both the panel and the menu
			// and returns -1.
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

				iRet = iCommandCur;
				// Entry 3 opens the version panel and stays in the loop. Any other entry closes
				// the menu and returns its index.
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

	/**
	 * The key handlers and the timer tick all lock the canvas, so a key event never runs in the
	 * middle of a tick.
	 */
	public final synchronized void keyPressed(int keycode){processEvent(0,keycode);}

	public final synchronized void keyReleased(int keycode){processEvent(1,keycode);}

	public final synchronized void TimeExpired(){processEvent(3,0);}

	private void processEvent(int event, int keycode){
		switch(event){

		case 0:

			if (!isKeyPressed)
			{
				// This key toggles the command menu, but only once m_GameSwitch is above 259.
				// im_key is cleared again so the toggle is not also read as a move.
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

			// Any release clears im_key, so a press is seen only if it is polled while the key is
			// still held.
			im_key	= 0x00000000;
			break;
		// A tick with the CPU idle advances the game loop. Otherwise the timer is paused before
		// CpuThink runs, and the state goes back to sleep afterwards.
		case 3:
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

		ByteArrayInputStream input = null;

	// On failure a sound slot is closed and left null. pause also nulls the slots, so a null slot
	// means that sound is unavailable.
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
	// Forces the next menu pass to redraw the whole screen.
	f_resume = true;
	}

	public void pause(){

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
	// An empty label stores null, which hides the entry and makes the cursor skip it. The sound
	// labels are swapped, so the entry shows the opposite of the state passed in.
	if ( label.equals("") )
	label = null;
	else
	if ( label.equals("♪ｵﾝ") )
	label = "♪ｵﾌ";
	else
	if ( label.equals("♪ｵﾌ") )
	label = "♪ｵﾝ";

	strCommand[command] = label;
	iCommandCnt = 5;

	}
	public int TitleInit(){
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

			MyRand();
			SelMenu = getSelectCommand();
			if(SelMenu == 0){
				// m_GameSwitch>>8 is nonzero only from 256 upward.
				if(0!=m_GameSwitch>>8)CheckSound();
			} else
			if (SelMenu == 1||
			SelMenu == 2||
			SelMenu==3)
			{
			}
			else
			if (SelMenu == 4)
				m.notifyDestroyed();
			else
			if(fKey[14] == 1||fKey[8] == 1)
			{
				// inChange blocks the menu key until the next screen's loop clears it. START
				// returns 1 and HELP returns 2.
				if( Min==m_mode){inChange = true;return 1;}
				else if(Min+1==m_mode){inChange = true;return 2;}
			}else{
			if(fKey[10]==1||fKey[5]==1){
				f_resume = true;
				// The cursor wraps between Min and Max in both directions.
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
				inChange = false;
		}
	}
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
			else if (SelMenu == 4) m.notifyDestroyed();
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

			// The items are redrawn on every pass, while the background and heading are redrawn
			// only when f_resume is set.
			for(int i=0; i<=Max;i++){
				MyDrawStringCenter(g, Items[i], 106+(fontHeight+2)*i+offsetY,i==m_mode,true);
				}

			screenUpdate();

				inChange = false;
		}

	}

}
