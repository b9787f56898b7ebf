import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BilliardCanvas extends GameCanvas implements Runnable {
	private int SelMenu = -1;
	private static boolean inChange = false;
	private billiard m = null;
	static Image[] img = null;
	static int ArrowKeyTim = 0;
	private PickTask timer = null;
	static Graphics g;
	static boolean f_sound = false;
	static boolean f_resume = false;
	static int m_GameSwitch = 100;
	static int offsetX = 0;
	static int offsetY = 0;
	static int screenW;
	static int screenH;
	static int[] fKey = new int[19];

	static int m_NextBall;
	static boolean m_Break;
	static int m_GameMode;
	static int m_PlayerTurn;
	static int m_Level;
	static int m_Char;
	static int m_GameRound;
	static int m_WinTimes_P1;
	static int m_WinTimes_CPU;
	static int m_LvRecord;
	static final String[] CHAR_NAME = { "初級 COM", "中級 COM", "上級 COM" };
	static int fontHeight = BilliardCanvas.MyFont.getHeight();
	boolean[] Ball_flg = new boolean[10];
	int[] Ball_x = new int[10];
	int[] Ball_y = new int[10];
	int[] Ball_speed = new int[10];
	int CpuThinking = 0;

	public int ChooseComLevel() {
	//comのレベルを選択させる
	
		String[] sItem = { "初心者向け", "中級者向け", "上級者向け" };
		//この三つの文字列を表示させる
		boolean flg0 = true;
		//最初は初心者を表す行が選択されている
		boolean flg1 = false;	//レベルの行が選択されているか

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
				// >> binds tighter than !=. With the initial value 100, 100 >> 8 is 0, so the
				// sound command is ignored.
				if (0 != m_GameSwitch >> 8) {
					CheckSound();
				}
			} else if (this.SelMenu == 1) {
				inChange = true;
				return 10;

			} else if (this.SelMenu == 2 || this.SelMenu == 3) {

			} else if (this.SelMenu == 4) {
				m.notifyDestroyed();
			} else if (1 == fKey[14] || 1 == fKey[8]) {	// 決定キーが押されたら
				inChange = true;
				return 1;

			} else if (1 == fKey[12] || 1 == fKey[7]) {	//左ボタンがおされたら

				//選択している行の値を一つ戻す
				if (flg0 == true && m_Char > 0) {
					m_Char--;
					// Changing the character resets the level to that character's first level.
					// m_Level runs 0..8 as m_Char * 3 + (0..2).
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
				MyDrawStringCenter(g, "レベル  " + (m_Level % 3 + 1), 173 + (fontHeight + 4) + offsetY, flg1, true);

				screenUpdate();
				f_resume = false;
			}
			// inChange is cleared on every pass and set to true only just before a return.
			inChange = false;


		}

	}


	public int Banking() {
		/**
		 * バンキングで先攻を決めるメソッド
		 *
		 */

		int m_UD_Direction = 1;
		//パワーゲージの増減の向き

		int speed = 0;
		//プレイヤーが打った強さ
		int accel = 0;
		//パワーゲージの値

		m_PlayerTurn = 1;
		String[] suffix = { "st", "nd", "rd", "th", "th" };
		int m_Stage;
		// Stage -1 shows the opponent's name first. Stages then run 0 start text, 1 BANKING, 2
		// charging, 3 balls rolling, 4 first-turn result.
		if (m_GameMode == 3 && m_GameRound == 0) {
			//ゲームモード3の1ラウンド目は相手の名前から表示する
			m_Stage = -1;
		} else {
			m_Stage = 0;
		}
		f_resume = true;
		for (int i = 2; i < 10; i++) {	//0番と1番以外のボールを消す
			Ball_flg[i] = false;
		}
		// 1725 and 5175 are a quarter and three quarters of 6900. Its midpoint, 3450, is used as
		// the table's centre elsewhere.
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
				int s = 0;
				int res = PauseGame(false, 0);
				if (res == 1) {
					inChange = true;
					return 10;
				}

				if (res == 2) {
					f_resume = true;
					// Restarting the stage clock keeps paused time from counting toward the 2000
					// ms stage length.
					stage_start_time = System.currentTimeMillis();
				}

			} else if (this.SelMenu == 2) {
				inChange = true;
				GameOver();
				return 10;

			} else if (this.SelMenu == 3) {

			} else if (this.SelMenu == 4) {

				m.notifyDestroyed();


			} else if ((1 == fKey[14] || 1 == fKey[8]) && m_Stage == 2) {
				//決定キーでショットする
				speed = accel;
				// nextInt() can be negative, so the % 3 term ranges from -2 to 2. The CPU power is
				// then 45..49 at m_Char 0 and 55..59 at m_Char 2.
				int cpuPower = 47 + new Random().nextInt() % 3 + 5 * m_Char;
				accel = 0;

				ShotBall(0, 0, -10, 0, 0, speed);
				ShotBall(1, 0, -10, 0, 0, cpuPower);
				ReadyCue(false);
				m_Stage++;
				stage_start_time = System.currentTimeMillis();
				f_resume = true;
			}


			if (m_Stage == 2) {
				//バンキングでパワーを溜めている時
				accel += (5 * m_UD_Direction);
				// accel always moves in steps of 5 from a multiple of 5, so it hits 0 and 130
				// exactly and the direction flips there. A range end that is not a multiple of 5
				// would never be hit.
				if (accel == 0) {
					m_UD_Direction = 1;
				}
				if (accel == 130) {
					m_UD_Direction = -1;
				}
			} else if (m_Stage == 3) {
				//打った球の挙動を目で見てる時

				MoveBallOneFrame(false);

				if ((0 == Ball_speed[0]) && (0 == Ball_speed[1])) {
					// Only a shot strength of 40 to 70 (steps of 5 inside 36..74) can win the
					// banking. Any weaker or stronger shot hands the first turn to player 2.
					if (speed > 35 && speed < 75) {
						// A tie in y goes to player 1.
						if (Ball_y[0] >= Ball_y[1]) {
							m_PlayerTurn = 1;
						} else {
							m_PlayerTurn = 2;
						}
					} else {
						m_PlayerTurn = 2;
					}
					m_Stage++;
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
				if (m_Stage == 2) {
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


				// After a full redraw the saved sprite areas are reset. Otherwise only the
				// previous ball areas are removed before the balls are drawn again.
				InitAfterImage();
			} else {
				RemoveAfterImage();
			}

			int dx, dy;
			for (int i = 0; i < 2; i++) {
				if (Ball_flg[i]) {
					// The -4 centres a 9 pixel ball sprite, matching the 9x9 area saved just
					// below.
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
			// Bar width scales accel 0..130 to 0..182 pixels. For example, accel 65 gives 91.
			g.fillRect(offsetX + 13,
					offsetY + 252,
					182 * accel / 130,
					14);

			if ((m_Stage == -1) ||
					(m_Stage == 0) ||
					(m_Stage == 1) ||
					(m_Stage == 4)) {
				g.setColor(0, 0, 0);
				g.fillRect(offsetX, offsetY + 71, 208, 98);
				g.setColor(255, 255, 255);

				if (m_Stage == -1) {
							
					MyDrawStringCenter(g, "" + CHAR_NAME[m_Char], offsetY + 130, true, false);
				} else if (m_Stage == 0) {
					if (m_GameMode == 1) {
						MyDrawStringCenter(g, "GAME START", offsetY + 130, true, true);
					} else if (m_GameMode == 3) {
						// suffix is indexed by m_GameRound, so rounds 0..4 are supported. Round 0
						// shows "THE 1st ROUND".
						MyDrawStringCenter(g, "THE " + (m_GameRound + 1) + suffix[m_GameRound] + " ROUND", offsetY + 115, true, true);
						MyDrawStringCenter(g, "【 " + m_WinTimes_P1 + "勝 " + m_WinTimes_CPU + "敗 】", offsetY + 148, false, false);
					}
				} else if (m_Stage == 1) {
					MyDrawStringCenter(g, "BANKING", offsetY + 130, true, true);
				} else if (m_Stage == 4) {
					MyDrawStringCenter(g, "先攻", offsetY + 115, true, true);
					if (m_PlayerTurn == 1) {

						MyDrawStringCenter(g, "PLAYER 1", offsetY + 148, false, false);
					} else if ((m_GameMode == 1) || (m_GameMode == 3)) {
						MyDrawStringCenter(g, "" + CHAR_NAME[m_Char], offsetY + 148, false, false);
					}
				}
			}

			screenUpdate();

			now = System.currentTimeMillis();
			// Stages -1, 0, 1 and 4 each last 2000 ms before advancing. Stages 2 and 3 advance
			// only on the shot and when both balls stop. Stage 4 leaves the loop.
			if (((now - stage_start_time) > 2000)
					&& ((m_Stage != 2) && (m_Stage != 3))) {
				if (m_Stage == 1) {
					// The gauge starts at 5 rather than 0 when charging begins.
					accel = 5;
				}
				if (m_Stage == 4) break;
				m_Stage++;
				stage_start_time = now;
				f_resume = true;
			} else {
				MyWait();
			}

			inChange = false;

        }
        return 1;
    }

    public int ChoosePosition()
/**
 * 手球を置く位置を決める
 */
    {
        // CPUが先攻側の場合
        if ((m_Break) && ((1 == m_GameMode) || (3 == m_GameMode))&&( 2 == m_PlayerTurn))
        {
		// CPUの思考開始
          CpuThinking = 2;
          // The method spins until CpuThinking returns to 0. There is no timeout.
          timer.start();

          // CPUの思考が終わるまで待つ
          while(0 != CpuThinking);
	
        }

		// On the CPU's turn, the position already held in Ball_x[0] and Ball_y[0] is kept instead
		// of being reset.
		if(m_PlayerTurn == 2 && (m_GameMode == 1 || m_GameMode == 3)) {
			Ball_flg[0] = true;
		} else if(!m_Break) {
			//手球を(3450, 6900)に初期配置する
			SetBall(0, true, 3450, 6900);//CUE-BALL
		}

		setCommandLabel(1, "");

		f_resume = true;
		// The cursor moves a copy of the cue position. Ball_x[0] and Ball_y[0] are written only
		// when the placement is confirmed.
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
				int s = 0;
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
				m.notifyDestroyed();
			} else if(1 == fKey[14] || 1 == fKey[8]) {//決定キーが押されたら
				Ball_x[0] = cue_x;	//Cue-BallのX座標
				Ball_y[0] = cue_y;	//CUE-BallのY座標
				int s = 0;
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
				// After 5 ticks of holding, the cursor moves 200 on every frame the key is down.
				// Before that it moves 100 only on the frame a key first reads 1.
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
					drawNormalString(g, "" + CHAR_NAME[m_Char],offsetX + 135 + 3,offsetY + fontHeight + 1);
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


            int dx = (ChgPosForDraw(cue_x) - 4) + offsetX + 15;
            int dy = (ChgPosForDraw(cue_y) - 4) + offsetY + 16;

			MyDrawImage(g, img[3], dx, dy);

            // 15 / 2 is 7 in integer arithmetic, which centres the 15 pixel cursor image.
            dx = (ChgPosForDraw(cue_x) - 15 / 2) + offsetX + 15;
            dy = (ChgPosForDraw(cue_y) - 15 / 2) + offsetY + 16;
			MyDrawImage(g, img[19], dx, dy);
			SaveAfterImage(dx,dy,15,15);	
			screenUpdate();
			MyWait();
		
			// The CPU's turn leaves after drawing one frame, without reading input.
			if(((1 == m_GameMode) || (3 == m_GameMode)) && (2 == m_PlayerTurn)) {
				break;
			}
			
			inChange = false;
		}
		// CPUの番のときは少し待つ
				try {
					// Only the CPU path reaches here. The 500 ms pause lets its placement be seen.
					Thread.sleep(500);
				} catch(Exception e) {
				}
		
        if(m_Break) {
			m_Break = false;
        }
		return 1;
	}

	public void StageInit(){
/**
 * 初期配置（９ボール）の位置決定
 */
		SetBall(0, true, 3450, 10400); //手球
		// This forms a diamond with rows 600 apart and balls 300 or 600 apart across. Ball 1 is at
		// the front, 9 in the centre of the widest row, and 8 at the back.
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
}
