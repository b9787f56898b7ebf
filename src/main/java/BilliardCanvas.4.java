import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BilliardCanvas extends GameCanvas implements Runnable {
    // =========================================================================================
    // private variables 

    private int SelMenu = -1;
    static private boolean inChange = false;

    private billiard  m = null;

    static  Image[] img = null;
    static private boolean p_sound[] = new boolean[2];

    static Graphics g;
    static boolean f_sound  = false;
    static boolean f_resume = false;

    static int m_GameSwitch = 100;
    static int offsetX = 0;
    static int offsetY = 0;  
    static int screenW; // 画面サイズ(横)
    static int screenH; // 画面サイズ(縦)

    static int m_score;
    static int m_counter =0;
    static int m_NextBall;

    static int m_Cushion;
    /** 振動要求フラグ */
    static boolean m_Vibrator;
    static boolean old_Ball_flg[] = new boolean[10];

    // 遊べるゲーム内容 0:練習(PLAYER１のみ) 1:対CPU(CPUと交互にプレイ) 2:対人(プレイヤー２と交互にプレイ) 3:倒し屋
    static int m_GameMode;
    // プレイヤーターン状態(1:プレイヤーターン  2:CPUターン)
    static int m_PlayerTurn;

    // 今選択されているキャラクタ番号 0:初級 1:中級 2:上級
    static int m_Char;

    static int m_Bonus;
    static int m_PocketNum;

    static int m_ShotNumCPU_1Turn;
    static int m_ShotBonus;

    final static String[] CHAR_NAME = {"初級 COM","中級 COM","上級 COM"};

    static int fontHeight = MyFont.getHeight();
    
    // =========================================================================================
    // class variables

    boolean[] Ball_flg = new boolean[10];
    int[] Ball_x = new int[10];
    int[] Ball_y = new int[10];
    int[] Ball_speed = new int[10];

    int FirstHitBall;
    int CpuThinking = 0;

    // ---------------------------------------------------------------------------------
    /**
     * ボールが動かなくなるまで状態更新を繰り返す
     * @return 戻り値 1:全ボール停止 10:タイトル画面などへ移る
     */
    public int BoundBall() {
        
        // Snapshot which balls are on the table before the shot, so AllBallStoped can count
        // pocketed balls by comparing against this copy.
        for(int i=0; i<10; i++){
            old_Ball_flg[i]=Ball_flg[i];
        }

        // When m_counter is 0, the pause label is blanked and the first frame does a full redraw.
        if(0 == m_counter){
            setCommandLabel(1,"");
            f_resume = true;
        }

        ReadyCue(false);

        m_Vibrator=false;

        boolean vibrator_flg = false;
        long vibTime = 0;

        while(true){
            for(int i=0; i<2; i++){
                p_sound[i]=false;
            }

            int cnt;
            for(cnt=0; cnt<10; cnt++){
                if(Ball_flg[cnt] && 0!=Ball_speed[cnt]){
                    break;
                }
            }
            // Exit only when no ball on the table is moving and no vibration window is open, so a
            // late hit keeps the loop running about 100 ms after the balls stop.
            if( 10==cnt && false==vibrator_flg ){
                break;
            }

            MoveBallOneFrame(false);

            // キー状態確認、およびメニュー操作の判定を行う
            CheckKey();
            SelMenu = getSelectCommand();

            if( SelMenu == 0 ){      
                // With the default m_GameSwitch of 100, 100>>8 is 0, so the sound toggle is
                // ignored unless bits above the low 8 are set.
                if( 0 != (m_GameSwitch>>8) ){                       
                    CheckSound();
                } 
            } else if( SelMenu == 1 ){
                // Any vibration window is dropped on pause, so the timer does not run on while the
                // game is stopped.
                if( vibrator_flg==true ){
                    vibrator_flg = false;
                    vibTime = 0;
                }

                int tmp = 0;
                // PauseGame result 1 leaves for the title screen, and 2 resumes with a full redraw
                // on this frame.
                tmp = PauseGame(false, tmp);
                if( 1 == tmp ){
                    inChange = true;
                    return 10;
                } else if (2 == tmp ){
                    f_resume = true;
                }
            } else if( SelMenu == 2 ){
                // タイトル画面へ
                inChange = true;
                GameOver();
                return 10;
            } else if( SelMenu == 4 ){
                m.notifyDestroyed();
            }

            // A full redraw of frame, labels and side panel happens only after a resume; otherwise
            // only the previous ball images are erased, which keeps each frame cheap.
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
                    drawNormalString(g,""+(CHAR_NAME[m_Char]),138+offsetX,0+fontHeight+1+offsetY);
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
                // Record the 9x9 area just drawn so RemoveAfterImage can clear it next frame.
                SaveAfterImage(DrawBallPosX,DrawBallPosY,9,9);
            }

            screenUpdate();

            // At most one effect plays per frame; slot 0 wins over slot 1, and the flags are all
            // cleared again at the top of the next frame.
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
                vibrator_flg = true;
                // A vibration request only opens the window here; the loop's exit test waits for
                // it to close.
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
        int m_PlayerTurn_tmp = m_PlayerTurn;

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

        boolean Scratch_f = false;      // スクラッチ
        boolean Foul_f = false;         // ファール
        boolean NotPocket_f = false;    // ポケットしない
        boolean Pocket_f = false;       // ポケットにいれる
        boolean NoNinePocket_f = false; // 9番ポケットへ
        int PocketNum = 0;              // 何個入ったか

        if(0 == m_counter){
            setCommandLabel(1,"");
            f_resume = true;
        }

        // Old_Ball_flgとBall_flgを比べ、何個ボールがポケットに入ったかを調べる
        for(int i=0; i<10; i++){
            // This counts every ball whose flag changed since the BoundBall snapshot, the cue ball
            // included.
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
                // A legal first hit with nothing pocketed is still a foul unless a cushion was
                // touched.
                Foul_f=true;
            } else {
                NotPocket_f = true;
            }

        } else if( FirstHitBall==m_NextBall && PocketNum!=0 ){
            // ポケットに入った

            if( Ball_flg[9] ){
                // ９番は残っている
                Pocket_f = true;

                // Bonus is only gathered in mode 3 on a player-1 shot, and it is held in m_Bonus
                // until the display loop ends.
                if( 3==m_GameMode && m_PlayerTurn_tmp==1 ){
                    m_Bonus += (PocketNum*100);
                    m_PocketNum += PocketNum;
                }
            } else {
                // ９番がはいった
                NoNinePocket_f = true;

                // ボーナス加算
                // 9番ポケットボーナス(+1000)+ポケットしたボールの数(100)+ショット数(30)をボーナス
                // として得点に加算する
                if( 3==m_GameMode && m_PlayerTurn_tmp==1 ){
                    // Example: 2 balls pocketed with m_ShotBonus 3 gives 200 + 90 + 1000 = 1290.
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
        if( false==Pocket_f && false==NoNinePocket_f ){
            // テレコにする
            if( m_GameMode==0 ){
                // PLAYER 1のみ
            } else {
                if( m_PlayerTurn==1 ){
                    m_PlayerTurn=2;
                } else {
                    m_PlayerTurn=1;
                }
                m_ShotNumCPU_1Turn = 0;
            }
        }

        // 9番ポケットはボールを自動設置しない
        if( false==NoNinePocket_f ){
            
            // ネクストボールの設定
            for(int i=1; i<10; i++){
                if( Ball_flg[i] ){
                    m_NextBall = i;
                    break;
                }
            }

            // ボールの９番が入っていない場合、ボールを配置する。
            if( !Ball_flg[9] ){
                // 手玉は消える
                Ball_flg[0] = false;
                int BallPos = 3450;
                // ９番ボールを置けるかのチェック
                if( AbleSetBall( 9, 3450, BallPos ) ){
                    SetBall(9, true, 3450, BallPos);
                } else {
                    // 置ける位置が見つかるまでずらしていく
                    BallPos = 3550;
                    // Try 3550, 3650, 3750 and so on, moving 100 at a time, until AbleSetBall
                    // accepts the spot.
                    while (!AbleSetBall( 9, 3450, BallPos )){
                        BallPos+=100;
                    }
                    SetBall(9, true, 3450, BallPos);
                }

            }

            // CPUが自動ショットする場合、カウンタをセットする。
            if( (1==m_GameMode || 3==m_GameMode) && 2==m_PlayerTurn && NoNinePocket_f==false ){
                // A scratch or foul hands CpuThink 3; a plain miss or pocket hands it 1.
                if( Scratch_f==true || Foul_f==true  ){
                    CpuThinking=3;
                } else if( NotPocket_f==true || Pocket_f==true ){
                    CpuThinking=1;
                }
            }

        }

        long start_time = System.currentTimeMillis();

        // 以下、スコアアップ計算、めっせーじ表示
        while( 0!=CpuThinking || ( System.currentTimeMillis()-start_time < 2000 ) ){

            // キー状態確認
            CheckKey();
            SelMenu = getSelectCommand();

            if( SelMenu == 0 ){      
                if( 0 != (m_GameSwitch>>8) ){                       
                    CheckSound();
                } 
            } else if( SelMenu == 1 ){
                int posforsleep = 0;
                long tmp_time = System.currentTimeMillis();
                posforsleep = PauseGame(false, posforsleep);

                if( 1 == posforsleep ){
                    inChange = true;
                    return 10;
                } else if (2 == posforsleep ){
                    f_resume = true;
                    // ポーズしていた時間は表示時間に含めない
                    start_time += (System.currentTimeMillis()-tmp_time);
                }
            } else if( SelMenu == 2 ){
                // タイトル画面へ
                inChange = true;
                GameOver();
                return 10;
            } else if( SelMenu == 4 ){
                m.notifyDestroyed();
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

            if( System.currentTimeMillis()-start_time < 2000 ){

                // 上画面をいったん初期化して描き直し
                MyDrawImage(g,img[17],135+offsetX,0+offsetY,0,0,71,30);

                // 画面の隅のプレイヤー名入り文字列部分を走査線にあわせて消す
                g.setColor(20,11,78);
                g.fillRect(206+offsetX,0+offsetY,2,30);

                // プレイヤー名、CPT名を書き込み
                g.setColor(0,0,0);
                // The name shown is the shooter's, not the player who has the turn after the swap.
                if( m_PlayerTurn_tmp == 1 ){
                    drawNormalString(g,"PLAYER 1",138+offsetX,0+fontHeight+1+offsetY);
                } else if( m_GameMode == 2 ){
                    drawNormalString(g,"PLAYER 2",138+offsetX,0+fontHeight+1+offsetY);
                } else if( m_GameMode == 1 || m_GameMode == 3 ){
                    drawNormalString(g,""+(CHAR_NAME[m_Char]),138+offsetX,0+fontHeight+1+offsetY);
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
                    if( 3==m_GameMode && m_PlayerTurn_tmp==1 ){
                        // ゲームモード３＆プレイヤーのターン
                        MyDrawStringCenter(g,"POCKET",115+offsetY,true,true);
                        // This shows the whole pending bonus, which can include earlier pockets
                        // from the same turn.
                        MyDrawStringCenter(g,"SCORE + "+(m_Bonus),148+offsetY,true,true);
                    } else {
                        MyDrawStringCenter(g,"POCKET",130+offsetY,true,true);
                    }
                } else if( NoNinePocket_f == true ){
                    // ９番ポケット時
                    MyDrawStringCenter(g,"NO.9 POCKET!",130+offsetY,true,true);
                }

                MyWait();
            } else {
                // Modes 0 and 2, and a legal 9-ball pocket, end as soon as the 2000 ms display is
                // over. Modes 1 and 3 wait for the player's turn or for the CPU think to run.
                if( m_GameMode==0 || 2==m_GameMode || true==NoNinePocket_f ){
                    break;
                } else {
                    // 自分のターンになったらループを抜ける
                    if(1==m_PlayerTurn){
                        break;
                    } else {
                        // カウンタがあればCPUに思考させる
                        if( 0!=CpuThinking ){
                            CpuThinking_flg=true;
                        }
                        MyWait();
                    }
                }
            }

            screenUpdate();

            // CpuThink runs once; clearing the counter lets the loop condition end the loop.
            if( 0!=CpuThinking && CpuThinking_flg==true ){
                // テレコの場合、CPUに番が回ってきたことを示す
                CpuThink(CpuThinking);
                CpuThinking = 0;
            }

            inChange = false;
        }

        // プレイヤーの得点猶予期間は終わった
        // ここで得点を加算する
        m_score += m_Bonus;
        m_Bonus = 0;

        // The return order means a scratch or foul reports 1 even though the 9-ball flag is left
        // false in those cases.
        if( Scratch_f == true || Foul_f == true   ){
            return 1;
        } else if( true == NoNinePocket_f ){
            return 3;
        } else {
            return 2;
        }
    }

}
