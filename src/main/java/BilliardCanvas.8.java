import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BilliardCanvas extends GameCanvas implements Runnable {

	/* SOUND */
	private	static	boolean[] p_sound = new boolean[2];

	static	Font	MyFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );

	/* SCORE */
	static	int	currentScore = 0;
	static	int	m_score;
	static	int m_Cushion;

	static	boolean	m_Vibrator;

	static	int offsetX = 0;

	static	int	m_GameSwitch = 100;

	// DATA READ & WRITE
	private final int readIntFromSP(String key, int pos)
	{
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
			// The whole record is rewritten, so the other int is kept.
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
	private	final	void	MyDrawStringCenter( Graphics g, String str, int y, boolean kahen, boolean shadow )
	{

		if( shadow ){
			g.setColor( 128, 128, 128 );
			// 208 is the width used for centring; the grey copy is offset by one pixel, and
			// without kahen only that copy is drawn.
			g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + 1 + offsetX, y + 1, 0x20 | Graphics.LEFT );
			if( kahen ){
				g.setColor( 255, 255, 255 );
				g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + offsetX, y, 0x20 | Graphics.LEFT );
			}
		} else {
			g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + offsetX, y, 0x20 | Graphics.LEFT );
		}

	}
	private	final	void	MyDrawStringCenterLogo( Graphics g, String str, int y, boolean kahen, boolean shadow )
	{
		g.setColor( 0, 0, 0 );
		g.drawString( str, ( 208 - MyFont.stringWidth( str ) ) / 2 + offsetX, y, 0x10 | Graphics.LEFT );
	}
	private	final	void	MyDrawStringRight( Graphics g, String str, int x, int y, boolean kahen, boolean shadow )
	{

		if( shadow ){
			g.setColor( 128, 128, 128 );
			g.drawString( str, x - MyFont.stringWidth( str ) + 1, y + 1, 0x20 | Graphics.LEFT );
			if( kahen ){
				g.setColor( 255, 255, 255 );
				g.drawString( str, x - MyFont.stringWidth( str ), y, 0x20 | Graphics.LEFT );
			}
		} else {
			g.drawString( str, x - MyFont.stringWidth( str ), y, 0x20 | Graphics.LEFT );
		}

	}
	public	void	drawNormalString( Graphics g, String str, int x, int y )
	{
		g.drawString( str, x, y, 0x20 | Graphics.LEFT );
	}
	private	final	void	MyDrawImage(Graphics g, Image im, int x, int y )
	{ g.drawImage( im, x, y, 0x10 | Graphics.LEFT ); }
	private	final	void	MyDrawImage( Graphics g, Image im, int x, int y,
		int xSrc, int ySrc, int wS, int hS )
	{ g.drawRegion( im, xSrc, ySrc, wS, hS, 0, x, y, 0x10 | Graphics.LEFT ); }

	final	int[] sin_list = { 0, 200, 401, 601, 799, 995, 1189, 1379, 1567, 1751, 1930, 2105, 2275, 2439, 2598, 2750, 2896, 3034, 3166, 3289, 3405, 3513, 3612, 3702, 3784, 3856, 3919, 3973, 4017, 4051, 4076, 4091, 4096 };

	// ***************************************************************************
    private  final	void	setScore() {
		// Only a new best is stored; the round score is cleared either way.
		if( m_score > currentScore ){
			currentScore = m_score;

            writeIntToSP("billiard_rs", m_score, 0);
        }
    	m_score = 0;
    }


	/* BILLIARD */
	boolean	Ball_flg[] = new boolean[10];
	int	Ball_x[] = new int[10];
	int	Ball_y[] = new int[10];
	int	Ball_speed[] = new int[10];
	int	Ball_spx[] = new int[10];
	int	Ball_spy[] = new int[10];
	int	Ball_spinx[] = new int[10];
	int	Ball_spiny[] = new int[10];
	int	Ball_ox[] = new int[10];
	int	Ball_oy[] = new int[10];
	int	Ball_d[] = new int[10];

	int		FirstHitBall;

	public	void	SetBall(int n,boolean f,int x,int y)
	{
		Ball_flg[n]=f;
		Ball_x[n]=x;
		Ball_y[n]=y;
		Ball_speed[n]=0;
	}

	public	void	ShotBall(int n,int x,int y,int sx,int sy,int s)
	{
		Ball_speed[n]=s*3;
		// Direction components are scaled up to at least hundreds so that later integer division
		// by their length stays accurate; e.g. (3,4) becomes (300,400) with length 500.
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

	public	boolean	BallHitCheck(int x1,int y1,int x2,int y2)
	{
		int dx=x1-x2;
		int dy=y1-y2;
		// 360000 is 600 squared: centres closer than 600 units touch.
		if(dx*dx+dy*dy<360000)	return true;
		else	return false;
	}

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
		// The same bounds as the rail checks in MoveBallOneStep.
		if(x<300)	return	false;
		if(6600<x)	return	false;
		if(y<300)	return	false;
		if(13500<y)	return	false;
		return	true;
	}


	// フレーム単位のボール移動
	public	void	MoveBallOneFrame(boolean islocal)
	{
		int i,n;

		// Locally only the cue ball moves.
		if(islocal)	n=1;	else	n=10;

		// Five sub-steps per frame, after which every ball loses 3 speed.
		for(i=0;i<5;i++)	MoveBallOneStep(islocal);

		for(i=0;i<n;i++){
			Ball_speed[i]-=3;
			if(Ball_speed[i]<0)	Ball_speed[i]=0;
		}
	}

	// アニメーション単位のボール移動
	public	void	MoveBallOneStep(boolean islocal)
		{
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
							// Positions are recomputed from the origin (Ball_ox/oy) plus total
							// travel l along the direction, so small per-step rounding does not
							// build up.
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

				for(i=0;i<n;i++){
					hit[i]=-1;
					if(Ball_flg[i]){
						if(movex[i]<300){	hit[i]=1;	hflg=1;	}
						else if(6600<movex[i]){	hit[i]=2;	hflg=1;	}
						// A top or bottom rail overrides a side rail, and a ball contact overrides
						// both; the last ball j found wins.
						if(movey[i]<300){	hit[i]=3;	hflg=1;	}
						else if(13500<movey[i]){	hit[i]=4;	hflg=1;	}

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
				if(hflg!=0){
					for(i=0;i<n;i++){
						bhit[i]=hit[i];
						bhitball[i]=hitball[i];
					}
					// When a contact is still found at the finest step, nothing moves this step
					// and the contact recorded in bhit is resolved at the current positions.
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

			for(i=0;i<n;i++)	Ball_d[i]+=(Ball_speed[i]*ct/ctam);

			if(ctam==ct)	return;

			for(i=0;i<n;i++){
				j=bhitball[i];
				switch(bhit[i]){
					case 1:
					case 2:
						//Barrier
						if(-1!=FirstHitBall) m_Cushion = 1;

						// The side rail rebounds only for 600 < y <= 13200 and away from the
						// 300-wide band around y = 6900; elsewhere the ball is taken out of play.
						if(  Ball_y[i]>600 &&
							 (-300>=Ball_y[i]-6900 || Ball_y[i]-6900>=300) &&
							 13200>=Ball_y[i] ){
							Ball_spx[i]*=-1;
							Ball_speed[i]=Ball_speed[i]*95/100;

							// Spin turns the rebound direction by spinx*64 units of a 4096-unit
							// circle; the spin is then used up.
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
					case 3:
					case 4:
						//Cushion
						if(-1!=FirstHitBall) m_Cushion = 1;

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
						// Only the cue ball's first contact is recorded.
						if(0==i && -1==FirstHitBall)	FirstHitBall=j;

						int		pvx,pvy,ovx,ovy;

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

						// Each velocity is split into its part along the line of centres (nt) and
						// across it (nr); the balls swap the along parts and keep the across
						// parts, as for equal masses, then lose 12%.
						int		sp=MySqrt((Ball_x[j]-Ball_x[i])*(Ball_x[j]-Ball_x[i])+
											(Ball_y[j]-Ball_y[i])*(Ball_y[j]-Ball_y[i]));
						int		sin=(Ball_y[j]-Ball_y[i])*4096/sp;
						int		cos=(Ball_x[j]-Ball_x[i])*4096/sp;

						int		nt1=(pvy*sin+pvx*cos)/4096;
						int		nr1=(pvy*cos-pvx*sin)/4096;
						int		nt2=(ovy*sin+ovx*cos)/4096;
						int		nr2=(ovy*cos-ovx*sin)/4096;
						Ball_spx[i]=(nt2*cos-nr1*sin)/4096+pvx*Ball_spiny[i]/-32;
						Ball_spy[i]=(nt2*sin+nr1*cos)/4096+pvy*Ball_spiny[i]/-32;
						Ball_spx[j]=(nt1*cos-nr2*sin)/4096+ovx*Ball_spiny[j]/-32;
						Ball_spy[j]=(nt1*sin+nr2*cos)/4096+ovy*Ball_spiny[j]/-32;
						Ball_spx[i]=Ball_spx[i]*88/100;
						Ball_spy[i]=Ball_spy[i]*88/100;

						Ball_spx[j]=Ball_spx[j]*88/100;
						Ball_spy[j]=Ball_spy[j]*88/100;
						Ball_speed[i]=MySqrt(Ball_spx[i]*Ball_spx[i]+Ball_spy[i]*Ball_spy[i]);
						Ball_speed[j]=MySqrt(Ball_spx[j]*Ball_spx[j]+Ball_spy[j]*Ball_spy[j]);

						// Small direction vectors are scaled by 100, as in ShotBall, so the
						// divisions by dd keep enough precision.
						if(Ball_spx[i]<120&&Ball_spy[i]<120){
							Ball_spx[i]*=100;
							Ball_spy[i]*=100;
						}
						if(Ball_spx[j]<120&&Ball_spy[j]<120){
							Ball_spx[j]*=100;
							Ball_spy[j]*=100;
						}
						Ball_spinx[i]=0;	Ball_spiny[i]=0;
						Ball_spinx[j]=0;	Ball_spiny[j]=0;
						// Both balls start a new straight path from where they touched, so origin
						// and travel must be reset together.
						Ball_ox[i]=Ball_x[i];	Ball_oy[i]=Ball_y[i];	Ball_d[i]=0;
						Ball_ox[j]=Ball_x[j];	Ball_oy[j]=Ball_y[j];	Ball_d[j]=0;

						break;
				}
			}
		}
	// 傾き修正
	public	int	RadCheck(int r)
	{
		// Wraps by one turn only, so r must lie in -4096..8191.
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
		int	x1, x2;

		// Guards the division F/x2. Newton steps give the floor root, e.g. F=10: 10, 5, 3, 3,
		// returns 3.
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
		// 4096 units make a full turn; x/32 gives 128 table steps, and the 33 entries cover a
		// quarter turn, e.g. MySin(1024) = sin_list[32] = 4096.
		x/=32;

		if(x<32)	return	sin_list[x];
		else if(x<64)	return	sin_list[64-x];
		else if(x<96)	return	0 - sin_list[x-64];
		else	return	0 - sin_list[128-x];
	}

	public	int	MyCos(int x)
	{
		return	MySin(RadCheck(x+1024));
	}

	/**
	 * Rounds n to hundreds and scales by 1.5, e.g. 6600 gives 99 and 6650 gives 100;
	 * ChgPosForDraw2 gives twice that, 198 for 6600.
	 */
	public	int	ChgPosForDraw(int n)
		{	int s=n/10;		if(5<=s%10)	return (s/10+1)+(s/10+1)/2;	else	return (s/10)+(s/10)/2;}
	public	int	ChgPosForDraw2(int n)
		{	int s=n/5;		if(5<=s%10)	return (s/10+1)+(s/10+1)/2;	else	return (s/10)+(s/10)/2;}
	public	int	ChgPosForPrg(int n)
		{	return	n*100;		}

	public	void	InitAfterImage(){afterimage_num = 0;}
	int afterimage_num;
}
