import java.util.Timer;
import java.util.TimerTask;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class BilliardCanvas extends GameCanvas implements Runnable {
	
	static Image img[]=null;
	
	static Graphics g;

	static int offsetX = 0;
	static int offsetY = 0;
	
	boolean []Ball_flg=new boolean[10];	// そのボールが台上にあるかどうか(0番=手玉)
	int []Ball_x=new int[10];	// その球のX,Y座標
	int []Ball_y=new int[10];
	int []Ball_speed=new int[10];	// 球の速度
	
	static int m_NextBall;	// 次に当てるボール番号
	int FirstHitBall;		// 最初に当たったのが何番ボールか
	static int m_Level;	// レベル
	
	int afterimage_num;
	int afterimage_x[]=new int[21];
	int afterimage_y[]=new int[21];
	int afterimage_w[]=new int[21];
	int afterimage_h[]=new int[21];
	
	boolean []cBall_flg=new boolean[10];
	int []cBall_x=new int[10];
	int []cBall_y=new int[10];
	int cBallNum;
	int cFlg;
	int cSpx;
	int cSpy;
	int cPower;
	static int m_ShotNumCPU_1Turn;
	
	/********************************************
	* 表示に関する関数
	********************************************/
	/***** 上下運動球の表示時に残る残像画像の保存 *****/
	public void SaveAfterImage(int x,int y, int w, int h)
	{
		// Holds at most 21 entries between calls to RemoveAfterImage.
		afterimage_x[afterimage_num]=x;
		afterimage_y[afterimage_num]=y;
		afterimage_w[afterimage_num]=w;
		afterimage_h[afterimage_num]=h;
		afterimage_num++;
	}
	/***** 上下運動球の表示時に残る残像画像の消去 *****/
	public void RemoveAfterImage()
	{
		for (int i=0;i<afterimage_num;i++){
			MyDrawImage(g, img[41],
					afterimage_x[i],
					afterimage_y[i],
					afterimage_x[i]-0-offsetX,
					afterimage_y[i]-0-offsetY,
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
		// Draws a 3-by-3 grid with 22-pixel spacing. Ball 5 goes to (163,58) before the offset is
		// added.
		for(int i=0;i<9;i++){
			if(Ball_flg[i+1])
				DrawMiddleBall(i+1,141+(i%3)*22+offsetX,36+(i/3)*22+offsetY);
		}
	}
	/***** 中くらいの大きさのボールの表示 *****/
	public void DrawMiddleBall(int Num,int x,int y)
	{
		MyDrawImage(g, img[29+Num],
			x,
			y);
	}
	/***** 右下にある次のボール番号の表示 *****/
	public void DrawNextBall(int Num)
	{
		// Converts the ball number to an index, so balls 1 to 9 use img[20] to img[28]. Any other
		// number draws nothing.
		if(0<=--Num && Num<9){
			MyDrawImage(g, img[20+Num],
				157+offsetX,
				105+offsetY);
		}
	}
	/***** 球を打つ *****/
	public void CpuThink(int mode)
	{
		int id[]=new int[6];
		int dist[]=new int[6];
		int pocket[][]={
				{300,300},{300,6900},{300,13500},
				{6600,300},{6600,6900},{6600,13500}};
		int bx;
		int by;
		
		if(2==mode){
			Ball_x[0]=MyRand()%4500+1200;
			Ball_y[0]=MyRand()%2300+10350;
			int sx=ChgPosForDraw(Ball_x[0]);
			int sy=ChgPosForDraw(Ball_y[0]);
			int cbx=ChgPosForDraw(Ball_x[m_NextBall]);
			int cby=ChgPosForDraw(Ball_y[m_NextBall]);
			cSpx=cbx-sx;
			cSpy=cby-sy;
			// Power is 89 below level 3, 68 for levels 3 to 5, and 130 from level 6.
			cPower=130;
			if(m_Level<3)
				cPower-=41;
			else if(m_Level<6)
				cPower-=62;
			ShotBall(0,cSpx,cSpy,0,0,cPower);
			return;
		}else if(3==mode){
			int ato;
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
			// Bubble sort by descending distance, carrying pocket ids along, so id[5] ends up as
			// the nearest pocket and the loop below tries pockets nearest first.
			for(int i=0;i<5;i++){
				for(int j=5;j>i;j--){
					if(dist[j-1]<dist[j]){
						ato=dist[j];
						dist[j]=dist[j-1];
						dist[j-1]=ato;
						ato=id[j];
						id[j]=id[j-1];
						id[j-1]=ato;
					}
				}
			}

			for(int i=0;i<6;i++){
				int x=pocket[id[5-i]][0];
				int y=pocket[id[5-i]][1];
				int sx=bx-x;
				int sy=by-y;
				int d=MySqrt(sx*sx+sy*sy);
				// Places the cue ball 650 table units behind the target ball, on the side away
				// from the pocket, so a straight shot drives the target toward that pocket.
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
						int len=MySqrt(cSpx*cSpx+cSpy*cSpy);
						// Scales the aim to length 80. For example, (300,400) has length 500 and
						// becomes (48,64).
						cSpx=cSpx*80/len;
						cSpy=cSpy*80/len;
						if(m_Level<3){
							if((3<m_ShotNumCPU_1Turn && 0!=MyRand()%2) || 0!=MyRand()%4){
								cSpx+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
								cSpy+=(MyRand()%(15-m_Level)-(15-m_Level)/2);
								cPower-=MyRand()%20;
							}
						}else if(m_Level<6){
							// For levels 3 to 5 the divisor is 2 to 4, so higher levels add error
							// less often.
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
	
			// Falls back to random spots until AbleSetBall accepts one, then continues to the
			// general search below.
			do{
				Ball_x[0]=MyRand()%6900;
				Ball_y[0]=MyRand()%13800;
			}while(!AbleSetBall(0,Ball_x[0],Ball_y[0]));
		}
	
		int test;
		
		cBallNum=0;
		for(int i=1;i<10;i++){
			if(Ball_flg[i])cBallNum++;
		}
		cFlg=0;
		
		// Snapshot of the balls, restored after each simulated shot.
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
		// Case 0 aims straight at the target. Cases 1 to 4 aim at the target's mirror image across
		// a cushion line in draw units, for one-cushion banks. For example, case 1 mirrors across
		// x = 4.5.
		for(int i=0;i<5;i++){
			test=i;
			int x,y;
			switch(test)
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
			// Stops at the first plan accepted. The shot used is the best one CpuTestShot
			// recorded, which need not be the last one tested.
			if(CpuTestShotThink(x,y,cPower)){
				break;
			}
		}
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
		int ret;
		
		ret=CpuTestShot(cpx,cpy,power);
		
		// CpuTestShot really moves the balls, so every trial must restore the snapshot before the
		// next trial or the real shot.
		for(int i=0;i<10;i++)
			SetBall(i,cBall_flg[i],cBall_x[i],cBall_y[i]);
		
		if(0==ret)
			return false;
		else if(3==ret)
			return true;
		else if((1==ret || 2==ret)){
			// A near miss is retried nudged by 2 on the smaller component of the aim.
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
		boolean pass;
		int cyc;
		int ret;
		
		// Simulates 14 + 2 × level frames, so higher levels look further ahead.
		cyc=14+m_Level*2;
		ReadyCue(false);
		ShotBall(0,cSpx,cSpy,0,0,cPower);
		
		for(int i=0;i<cyc;i++){
			MoveBallOneFrame(false);
			// Stops early once the wrong ball is hit first, the cue ball drops, or every ball has
			// stopped.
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
		
		// Results: 0 means no hit or the wrong ball was hit first, 1 means the cue ball was
		// pocketed, 2 means a legal hit with nothing pocketed, 3 means another ball was pocketed,
		// and 4 means the target was pocketed. Below level 4, 3 and 4 drop by one. Only 3 is
		// accepted by CpuTestShotThink.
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
				if(m_Level<4)
					ret--;
			}else{
				ret=2;
			}
		}
		
		// The parameters shadow the fields. The best result so far is kept in the fields, ranked
		// by cFlg.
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
		int i;
		int j;
		int dist;
		
		if(41==p)
		{
			img[p]=Image.createImage(135, 240);
			Graphics gg=img[p].getGraphics();
			gg.setColor(0x00,0x67,0x5d);
			gg.fillRect(12, 13, 110, 214);
			for(i=0;i<51;i++)
			for(j=0;j<51;j++){
				dist=MySqrt(i*i+j*j);
				if(dist<51){
					// The glow fades linearly from +(10,35,38) at the centre to nothing at radius
					// 50.
					gg.setColor(
						0x00+10*(50-dist)/50,
						0x67+35*(50-dist)/50,
						0x5d+38*(50-dist)/50);
					// One quadrant is computed and mirrored into four, around both centres (66,67)
					// and (66,172).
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
			MyDrawImage(gg, img[40],
					0,
					0);
		}
		
		// img[40] is released whatever p is, so it must already be drawn onto img[41].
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
		boolean ok = false;
		RecordStore store = null;
		try{
			store = RecordStore.openRecordStore(name, true);
			// The store holds a single record. The first one added becomes id 1, which setRecord
			// relies on.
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
				// A failed close reports failure even if the write succeeded.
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
		byte[] data=null;
		RecordStore store = null;
		try{
			// A missing store is created empty, so getRecord fails and null is returned.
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
	class PickTask {
		// 変数宣言
		private Timer timerUse; //リピートタイマー	
		private boolean b_firstStart = true; 	//最初のスタートかどうか	
		boolean b_timerStart = false;				//タイマーがスタートしているかどうか
		private TimerTask task = new TimerTask() {
			public void run() {
				System.out.println("TimerTask run:");
			}
		};
		// コンストラクタ
		public PickTask(){
			timerUse = new Timer();
		}	
		// タイマー動作開始
		public void start(){
			try{
				if (b_firstStart){
					// Scheduled only once, because java.util.Timer rejects scheduling the same
					// task twice. stop only clears the flag.
					timerUse.schedule(task, 1000, 1000);  //タイマータスク開始
					b_firstStart = false;
				}
				b_timerStart = true;
			}catch(Exception e){}
		}
		
		// タイマー動作停止
		public void stop(){
			try{
				if (b_timerStart){
					//タイマ停止
					b_timerStart = false;
				}
			}catch(Exception e){}
		}				
	}
	

}
