import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BilliardCanvas extends GameCanvas implements Runnable {

	private int SelMenu = -1;
	private static boolean inChange = false;
	private billiard m = null;

	static Image[] img = null;
	static int ArrowKeyTim = 0;

	static boolean f_sound = false;
	static boolean f_resume = false;
	static int m_GameSwitch = 100;
	static int offsetX = 0;
	static int offsetY = 0;

	static int screenW;
	static int screenH;
	static int[] fKey = new int[19];

	static int m_NextBall;
	static boolean m_HelpDemo;
	static int m_GameMode;
	static int m_PlayerTurn;
	static int m_Char;
	static int m_ShotNumCPU_1Turn;
	static int m_ShotBonus;
	static int m_HelpDemoTurn;
	static final String[] CHAR_NAME = {
		"初級 COM",
		"中級 COM",
		"上級 COM",
	};
	
	static Graphics g;	
	static int fontHeight = BilliardCanvas.MyFont.getHeight();

	boolean[] Ball_flg = new boolean[10];
	int[] Ball_x = new int[10];
	int[] Ball_y = new int[10];

	/**
	 * Runs one frame per loop pass until the player shoots or leaves through the menu. It returns
	 * 1 after a shot or when the demo ends, and 10 when going back to the title. On a CPU turn in
	 * mode 1 or 3 it only counts the shot and returns 1.
	 */
	public int ChooseShot() {
		int pv = 0;
		int ph = -1;
		int[] gx = new int[10];
		int[] gy = new int[10];
		int gc = 0, vx, vy, p = 0, h = 0;
		setCommandLabel(1, "");
		f_resume = true;
		// Needs at least one of balls 1 to 9 on the table, since m_NextBall indexes Ball_x and
		// Ball_y right after this loop.
		for (m_NextBall=1; m_NextBall<10; m_NextBall++) if (Ball_flg[m_NextBall]) break;
		int ax = Ball_x[m_NextBall];
		int ay = Ball_y[m_NextBall];
		int vh = 0, vv = 0;
		if ((1!=m_GameMode&&3!=m_GameMode)||2!=m_PlayerTurn) {
			// The guide simulation moves ball 0, so the cue ball's start state is kept here and
			// restored with SetBall before each simulation and before the real shot.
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
				} else if (SelMenu == 4) m.notifyDestroyed();
				else if (m_HelpDemoTurn==1) {
					// move the aim cursor around the table edge
					if (System.currentTimeMillis()-sndt>150) {
						// ax steps by pv and ay by ph. pv starts at 0, so the cursor first moves
						// only vertically and gains horizontal motion at the first y edge.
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
				} else if (SelMenu == 4) m.notifyDestroyed();
				else if (1 == fKey[14] || 1 == fKey[8]) {
					// Aiming at the cue ball itself would give a zero direction, so power
					// selection is only entered when the target differs.
					if (0 == pg && (ax != sx || ay != sy)) {
						InitAfterImage();
						// The gauge steps by 5 from 5, so it lands exactly on 0 and 130 where the
						// direction flips: 5, 10, …, 130, 125, …
						gc = 5;
						pg = 1;
						p = 0;
						f_resume = true;
					} else if (0 != pg) {
						SetBall(0, fSta, sx, sy);
						// The shot power is the gauge value at the moment of the press.
						ShotBall(0, ax - Ball_x[0], ay - Ball_y[0], vh, vv, gc);
						if (3==m_GameMode&&m_ShotBonus>0)
							m_ShotBonus--;
	      				inChange = true;
						return 1;
					}
				}
				int redraw = 0;
				if (0 < ArrowKeyTim) {
					// An ArrowKeyTim of 5 or more means a held key, which moves in double steps.
					// An fKey value of 1 marks a fresh press. A held move sets gn to -1, so the
					// guide is rebuilt once the key is released.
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
					// Keeps the target inside the table coordinates, 300..6600 by 300..13500.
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
					// Spin is held to ±8, which is also the marker's pixel offset from the centre
					// of the spin pad.
					if (vh<-8) vh=-8;
					else if (8<vh) vh=8;
					if (vv<-8) vv=-8;
					else if (8<vv) vv=8;
				} else if (-1 == gn) redraw = 1;
				if (redraw == 1) {
					gn = 0;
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
				// A full redraw happens only when f_resume is set. Otherwise the rectangles saved
				// last frame are erased, and everything drawn below is saved again for the next
				// erase.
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
							drawNormalString(g, ""+CHAR_NAME[m_Char], 138+offsetX, 0 + fontHeight + 1+offsetY);
						MyDrawImage(g, img[18], 135+offsetX, 30+offsetY);
						DrawNextBall(m_NextBall);
						DrawGuideBall();
						if (0 == pg) {
							MyDrawImage(g, img[15], 135+offsetX, 172+offsetY);
							MyDrawImage(g, img[13], 10+offsetX, 249+offsetY);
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
				if (0 == pg) {
					if (p == 0) {
						int x = ChgPosForDraw(sx) + offsetX - 4;
						int y = ChgPosForDraw(sy) + offsetY  - 4;
						MyDrawImage(g, img[3], x+15, y+16);
						// Ball sprites are 9×9 and centred by the -4 shift. The cursor is 23×23
						// and centred by -11.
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
					// Bar width scales the gauge to 182 pixels, so a gc of 65 gives 91 and 130
					// gives 182.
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
			m_ShotNumCPU_1Turn++;
			return 1;
		}
	}

}
