import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BilliardCanvas extends GameCanvas implements Runnable {
	private int SelMenu = -1; 
	private boolean bOpenCommand = false; //コマンド押された時
	private static boolean inChange = false; //シーンが変わる時インターバル
	private billiard m = null; 
	static Image[] img = null;
	boolean platform_N = false;
	static int currentScore = 0;
	static Graphics g;

	// ゲームのオプション
	static boolean f_sound;
	static boolean f_resume; 

	static int m_GameSwitch = 100; 
	static int m_mode = 0;
	static int offsetX = 0;
	static int offsetY = 0;
	static int screenW; 
	static int screenH; 
	static int m_score;

	static int m_counter = 0;
	static int[] fKey = new int[19]; 

	// ゲーム関連
	static int m_NextBall;
	static int m_GameMode;
	static int m_PlayerTurn;
	static int m_Level;
	static int m_Char;
	static int m_GameRound;
	static int m_WinTimes_P1;
	static int m_WinTimes_CPU;
	static int m_LvRecord; 
	static int m_Bonus;
	static int m_BoundNum;
	static int m_PocketNum;

	static int m_ShotNumP1_1Rnd;
	static int m_ShotNumCPU_1Turn;
	static int m_ShotBonus;

	static final String CHAR_NAME[] =
  { "初級 COM", "中級 COM", "上級 COM" }; 

 	static int fontHeight = MyFont.getHeight(); 

	// ボール関連
	boolean[] Ball_flg = new boolean[10];
	int[] Ball_x = new int[10]; 
	int[] Ball_y = new int[10]; 


	/**
	 * Shows the result of a finished game and waits for input. Returns 1 to leave the match, 2 to
	 * play the next round, and 3 when the last opponent is beaten in the mode-3 match.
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
		// A confirm key only counts after 100 ms. This keeps a key still held from the last shot
		// from skipping this screen.
		long t2 = System.currentTimeMillis();

		if (m_GameMode == 3) {
			if (m_PlayerTurn == 1) { 
				// Levels of 8 and above are never reassigned here.
				if (m_Level < 8) { 
					if (m_GameRound == 0) { 
						// The level comes from the character. For m_Char 1 this gives 2 + 1*3 = 5.
						m_Level = 2 + m_Char * 3;
					} else if (m_GameRound == 1 && m_WinTimes_P1 == 0) { 
						m_Level = 2 + m_Char * 3;
					}
					// After the player's first win against characters 0 or 1, the level steps up
					// one. For m_Char 0 this gives 3 + 0*3 = 3.
					if (m_WinTimes_P1 == 1 && m_Char < 2) { 
						m_Level = 3 + m_Char * 3;
					} 
				} 
				// The record is written to the "billiard_rs" store only when it is raised, not on
				// every win.
				if (m_Level > m_LvRecord) { 
					m_LvRecord = m_Level;
					writeIntToSP("billiard_rs", m_Level, 1);
				} 
				m_WinTimes_P1++;
			} 
			else { 
				if (m_Level < 8) { 
					if (m_GameRound == 0) { 
						// When the CPU wins, the level drops to one below the player-win value for
						// the same character.
						m_Level = 1 + m_Char * 3;
					} else if (m_GameRound == 1 && m_WinTimes_P1 == 1) { 
						m_Level = 1 + m_Char * 3;
					}
				} 
				m_WinTimes_CPU++;
			} 
			m_GameRound++;
		} 
		// The labels and the redraw flag are reset only when m_counter is 0.
		if (0 == m_counter) { 
			setCommandLabel(0, ""); 
			f_resume = true; 
		} 
		for (;;) {
			CheckKey();
			SelMenu = getSelectCommand(); 

			if (SelMenu == 0) { 
				// Sound toggles only if m_GameSwitch has bits above the low 8. The initial 100
				// shifts to 0, so the toggle does nothing.
				if (0 != (m_GameSwitch >> 8)) { 
					CheckSound();
				}
			} else if (SelMenu == 1) { 
				int pauseResult = PauseGame(false, 0);
				// PauseGame returns 1 after its game-over screen and 2 on resume. Resuming forces
				// this screen to redraw.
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
				m.notifyDestroyed();
			} else if ((1 == fKey[14] || 1 == fKey[8]) 
				&& System.currentTimeMillis() - t2 > 100) { 

		// Two player wins advance to the next character. At m_Char 2 the match is complete and 3
		// is returned. Two CPU wins end the match. Modes other than 3 always return 1.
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

			// The screen is drawn once per resume. The flag is cleared so later loop passes only
			// poll keys.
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
			drawNormalString(g, "" + CHAR_NAME[m_Char], 138 + offsetX, 0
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
	// Only balls whose flag is set are drawn. Ball j uses img[3 + j], so balls 0-9 use
	// img[3]..img[12].
	for (int j = 0; j < 10; j++) { 
		if (Ball_flg[j] == true) { 
			// Fixed offsets turn ball coordinates into screen pixels: -4 + 15 on x, -4 + 16 on y.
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
				MyDrawStringCenter(g, "" + CHAR_NAME[m_Char] + "  WIN", 130 + offsetY, true, true);
			} 
		} 
	screenUpdate(); 
		} 
	// inChange is true only on the pass that returns. Every other pass clears it.
	inChange = false; 
		} 
	} 

	/**
	 * Final screen after every opponent is beaten. A title command or a confirm key returns with
	 * m_mode 0.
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
					m.notifyDestroyed();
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
			MyDrawStringRight(g, Integer.toString(m_score) + "点", (offsetX + 208), 158 + offsetY, true, true);

			screenUpdate();
			f_resume = false;

		} 

		inChange = false; 
		} 
	} 

	/**
	 * Shows GAME OVER for 1.8 s per pass and keeps repeating while bOpenCommand is true.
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
			m.notifyDestroyed();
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
	 * Pause screen. With bTitle false the table graphics are drawn behind the panel. The title
	 * command shows GAME OVER and returns 1 only once bOpenCommand is false.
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
			m.notifyDestroyed();
		} 

		if (f_resume == true) {

			setCommandLabel(0, "ﾀｲﾄﾙ"); 
			setCommandLabel(1, "再開"); 

			g.setColor(20, 11, 78); 
			g.fillRect(0, 0, screenW, screenH); 
			if (bTitle == false) { 
				MyDrawImage(g, img[41], 0 + offsetX, 0 + offsetY); 
				//　スコア表示
				MyDrawImage(g, img[17], 135 + offsetX, 0 + offsetY); 
				MyDrawImage(g, img[18], 135 + offsetX, 30 + offsetY); 

				MyDrawImage(g, img[15], 135 + offsetX, 172 + offsetY); 

				MyDrawImage(g, img[13], 10 + offsetX, 249 + offsetY); 
			} 

			// Once endGame is set, the pause text is skipped and the game-over panel below is
			// drawn instead.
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
	 * Passing true also resets the character and level, starting from the first opponent. Passing
	 * false keeps them, so the next opponent starts its own match.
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


	public void MyWait() {
		if (platform_N == true) { 
			// On platform_N the delay is a busy loop of 5500 iterations instead of a 10 ms sleep.
			for (int j = 0; j < 1100 * 5; j++) { 
			} 
		} else {
			try {
				Thread.sleep(10L);
			} catch (Exception ex) {
			} 
		} 
	} 
}
