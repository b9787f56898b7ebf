import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Help screen for the game canvas. Layout, page and key state are static fields, so they are
 * shared with the rest of the canvas and keep their values between visits.
 */
public class BilliardCanvas extends GameCanvas implements Runnable {
    private int SelMenu = -1;
    /**
     * Set just before HelpMain returns to another screen, and cleared at the end of every frame
     * the help loop draws.
     */
    private static boolean inChange = false;
    private billiard m = null;

    static Graphics g;
    /**
     * Only the bits above the low 8 matter to the help loop. The initial 100 shifts to 0, so
     * CheckSound is skipped until a value of 256 or more is stored here.
     */
    static int m_GameSwitch = 100;

    static int m_help;              /* Current help page */

    static int offsetX = 0;         /* Screen offsets  */
    static int offsetY = 0;
    static int screenW;
    static int screenH;
    static int m_counter = 0;       /* Animation counter */

    /**
     * One slot per key, and 1 means the key is pressed in this frame. The help loop reads slots 0,
     * 5, 7, 9, 10, 11, 12 and 13, which CheckKey must fill before they are tested.
     */
    static int[] fKey = new int[19];

    static Font  MyFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
    static int   fontHeight = MyFont.getHeight();

    /* Runs the help screens until a softkey leaves them */
    public int HelpMain()
    {
        int UsingTurn = 0;
        int DemoStep = 0;
        int FlashCounter = 0 ;
        int ExampleWhiteBall = 0;
        int  ExampleWhiteBallHitCount = 0;
        
        /* Text layout variables */
        int Xbase = offsetX + (208 - MyFont.stringWidth("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000")) / 2 ;
        // Body rows are drawn half a line higher than their row index, at row * fontHeight -
        // fontHeight / 2.
        int YFlashCounter = fontHeight / 2 ;
        // Centres ten text rows in a 276-pixel-high area, then moves up one row. With fontHeight
        // 20 this gives ((276 - 200) >> 1) - 20 = 18.
        int Ybase = ((276 - (fontHeight * 10)) >> 1) - fontHeight;

        /* Points for white ball positions to do the demonstration animation */
        int[][] WhiteBallPos = {
            {82,55}, {100,55}, {118,55}, {136,55}
        } ;
        // Indexed by ExampleWhiteBallHitCount, but only drawn while that count is above 0. Entry 0
        // is never drawn and equals the last WhiteBallPos.
        int[][] WhitePath = {
            {136,55}, {149,69}, {163,83} 
        } ;
        // Indexed by ExampleWhiteBallHitCount, which stays in 0..2. Entry 0 is also the target
        // position in the static diagram.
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
                // Gated on the high bits of m_GameSwitch (see the field).
                if ( 0 != ( m_GameSwitch >> 8 ) )
                {
                    CheckSound();
                }
            }
            else if ( SelMenu == 1) 
            {
                // Leaving help returns 1. inChange marks that a screen change is in progress.
                inChange = true;
                return 1;   
            }
            else if ( SelMenu == 2) 
            {
                // This command leaves help with 10 instead of 1.
                inChange = true;
                return 10; 
            }
            else if ( SelMenu != 3 )
            {
                if ( SelMenu == 4 )
                {
                    // The loop is not left here, so the rest of this frame is still drawn.
                    m.notifyDestroyed();
                }
                /* Check for user movement: previous page */
                else if( 1 == fKey[ 12 ] || 1 == fKey[ 7 ] )
                {
                    // Pages run 0..8. m_counter is reset only when the page really changes; that
                    // makes the softkey labels be set again and the page 8 flash start over. The
                    // sub-page and flash state reset even when the page is clamped.
                    m_help--;
                    FlashCounter = 0;
                    UsingTurn = 0;
                    if ( m_help < 0 )
                        m_help = 0;
                    else
                        m_counter = 0;
                }
                /* next page */
                else if( 1 == fKey[ 13 ] || 1 == fKey[ 9 ] )
                {
                    // Clamped at the last page, 8. m_counter is reset only when the page really
                    // changes.
                    m_help++;
                    FlashCounter = 0;
                    UsingTurn = 0;
                    if ( m_help >= 9 )
                        m_help = 8;
                    else
                        m_counter = 0;
                }
            }

            /* Pages 3 and 8 have two sub-pages selected by keys */
            if ( m_help == 3 || m_help == 8 )
            {
                if ( 1 == fKey[ 10 ] || 1 == fKey[ 5 ] )
                {
                    UsingTurn = 0;
                }
                else if ( 1 == fKey[ 11 ] || 1 == fKey[ 0 ] )
                {
                    UsingTurn = 1;
                }
            }
            
            /* Set softkey help */
            if ( 0 == m_counter )
            {
                setCommandLabel( 1 , "\u623b\u308b"  );
                setCommandLabel( 2, "\uff80\uff72\uff84\uff99"  );
            }

            /*++ Draw background */
            g.setColor(20, 11, 78);
            // The whole screen is cleared each frame, so every page must redraw all of its
            // content.
            g.fillRect(0, 0, screenW, screenH );
            /*-- Draw background */

            /*++ Draw the current help page */
            switch ( m_help ) {
                case 0 :
                {
                    MyDrawStringCenter( g, "\u57fa\u672c\uff99\uff70\uff99",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    // Rows 3..8 hold the body text, each raised by YFlashCounter.
                    MyDrawString(g,"\u5148\u306b\uff19\u756a\u306e\u7403\u3092\u843d\u3068\u3057"                       		,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u305f\uff8c\uff9f\uff9a\uff72\uff94\uff70\u304c\u52dd\u3061\u3068\u306a\u308a"                  	,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u307e\u3059\u3002"                                		        				,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u624b\u7403\u306f\u5fc5\u305a\u53f0\u4e0a\u306e\u6700\u5c0f"                     	,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u756a\u53f7\u306e\u7403(\u7684\u7403)\u306b\u5f53\u3066"                     		,Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u306a\u3051\u308c\u3070\u306a\u308a\u307e\u305b\u3093\u3002"                       ,Xbase,Ybase + (8 * fontHeight - YFlashCounter) + offsetY, true, false);
                }   
                break;
                case 1 :
                {
                    MyDrawStringCenter( g, "\uff7c\uff6e\uff6f\uff84\u65b9\u5411\u8abf\u6574",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    MyDrawString(g,"\uff76\uff70\uff7f\uff99\u3092\u79fb\u52d5\u3055\u305b\u3001\uff7c\uff6e\uff6f\uff84"                         ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u65b9\u5411\u3092\u6c7a\u3081\u307e\u3059\u3002"                                                      ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,""                                                      ,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u4e0a/\u4e0b/\u5de6/\u53f3\uff77\uff70\u3067\uff76\uff70\uff7f\uff99"                   ,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u79fb\u52d5"                    , Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u6c7a\u5b9a\uff77\uff70\u3067\u6c7a\u5b9a"                                             ,Xbase,Ybase + (8 * fontHeight - YFlashCounter) + offsetY, true, false);
                    
                
                }
                
                break;
                case 2 :
                {

                    MyDrawStringCenter( g, "\u649e\u70b9\u8abf\u6574/\uff8a\uff9f\uff9c\uff70\u6c7a\u5b9a",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    MyDrawString(g,"\uff8a\uff9f\uff9c\uff70\uff92\uff70\uff80\uff70\u304c\u5de6\u53f3\u3057\u3066\u3044"                       ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u308b\u9593\u306b\u3001\u649e\u70b9\u3092\u8abf\u6574\u3059"                                                      ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u3059\u3002"                                                      ,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u203b\uff8f\uff6f\uff7e\u3001\uff7c\uff9e\uff6c\uff9d\uff8c\uff9f\uff8e\uff9e\uff70\uff99\u306f"                   ,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u672a\u5bfe\u5fdc"                    , Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u4e0a/\u4e0b/\u5de6/\u53f3\uff77\uff70\u3067\u8abf\u6574"                     ,Xbase,Ybase + (8 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u6c7a\u5b9a\uff77\uff70\u3067\uff8a\uff9f\uff9c\uff70\u6c7a\u5b9a"                     ,Xbase,Ybase + (9 * fontHeight - YFlashCounter) + offsetY, true, false);
                }
                
                break;
                case 3 :
                    if ( UsingTurn == 0 )
                    {
                        // UsingTurn selects between two sub-pages on pages 3 and 8. It is reset to
                        // the first sub-page on every page change.
                        MyDrawStringCenter( g, "\uff8a\uff9e\uff9d\uff77\uff9d\uff78\uff9e P.1",Ybase + fontHeight + 2 + offsetY, true,true  );
                        
                        MyDrawString(g,"\u5148\u653b/\u5f8c\u653b\u3092\u6c7a\u3081\u308b\u969b"                          ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u306b\u884c\u3044\u307e\u3059\u3002"                                  ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\uff8c\uff6f\uff84\uff78\uff6f\uff7c\uff6e\uff9d(\u753b\u9762\u4e0a\u65b9)\u306b"             ,Xbase,Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u5411\u304b\u3063\u3066\u7403\u3092\u649e\u304d\u3001\u8df3"                     ,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u306d\u8fd4\u3063\u3066\u304d\u305f\u7403\u306e\u505c\u6b62"                   ,Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u4f4d\u7f6e\u304c\uff8d\uff6f\uff84\uff9e\uff78\uff6f\uff7c\uff6e\uff9d(\u753b\u9762"                     ,Xbase,Ybase + (8 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u4e0b\u65b9)\u306b\u8fd1\u3044\u65b9\u304c\u5148\u653b"                ,Xbase,Ybase + (9 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u3068\u306a\u308a\u307e\u3059\u3002(\u2193P.2\u3078)"                       ,Xbase,Ybase + (10 * fontHeight - YFlashCounter) + offsetY, true, false);
                        
                    }
                    else
                    {
                        MyDrawStringCenter( g,"\uff8a\uff9e\uff9d\uff77\uff9d\uff78\uff9e P.2",Ybase + fontHeight + 2 + offsetY, true, true );
                        
                        MyDrawString(g,"\u624b\u7403\u306f\u5fc5\u305a\uff8c\uff6f\uff84\uff78\uff6f\uff7c\uff6e\uff9d\u306b"                        ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\uff11\u56de\u5f53\u3066\u306a\u3051\u308c\u3070\u306a\u308a"                                      ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u307e\u305b\u3093\u3002"                                      ,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"1\u56de\u3082\u5f53\u305f\u3089\u306a\u3044\u3001" ,Xbase, Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u307e\u305f\u306f2\u56de\u4ee5\u4e0a\u5f53\u3066\u308b"                     ,Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u3068\u3001\u505c\u6b62\u4f4d\u7f6e\u306b\u95a2\u3089\u305a"                    ,Xbase,Ybase + (8 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u8ca0\u3051\u3068\u306a\u308a\u307e\u3059\u3002"                       ,Xbase,Ybase + (9 * fontHeight - YFlashCounter) + offsetY, true, false);
                        MyDrawString(g,"\u3000\u3000\u3000\u3000\u3000\u3000(\u2191P.1\u3078)"                       ,Xbase,Ybase + (10 * fontHeight - YFlashCounter) + offsetY, true, false);
                    }
                    
                break;
                case 4 :
                {

                    MyDrawStringCenter( g, "FOUL/SCRATCH",Ybase + fontHeight + 2 + offsetY , true, true );
                    
                    MyDrawString(g,"\u624b\u7403\u304c\u7684\u7403\u306b\u5f53\u305f\u3089\u306a"                       ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u304b\u3063\u305f\u5834\u5408\u306f\"FOUL\"\u3001"                                                      ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u624b\u7403\u3092\uff8e\uff9f\uff79\uff6f\uff84\u306b\u843d\u3068\u3057"                                                      ,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u305f\u5834\u5408\u306f\"SCRATCH\"\u3068"                   ,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u306a\u308a\u307e\u3059\u3002"                    , Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,""                     ,Xbase,Ybase + (8 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u3069\u3061\u3089\u3082\u6b21\u306e\uff8c\uff9f\uff9a\uff72\uff94\uff70\u306f"                             ,Xbase,Ybase + (9 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99\u3068\u306a\u308a\u307e\u3059\u3002"                           ,Xbase,Ybase + (10 * fontHeight - YFlashCounter) + offsetY, true, false);
                }
                break;
                case 5 :
                {
                    MyDrawStringCenter( g, "\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99",Ybase + fontHeight + 2 + offsetY, true, true );
                    
                    MyDrawString(g,"\uff8c\uff9e\uff9a\uff72\uff78\uff7c\uff6e\uff6f\uff84\u6642\u53ca\u3073\u524d"                       ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u306e\uff8c\uff9f\uff9a\uff72\uff94\uff70\u304cFOUL\u304b"                                                      ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"SCRATCH\u3057\u305f\u5834\u5408\u306f"                                                      ,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99\u3068\u306a\u308a\u3001\u624b\u7403"                   ,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u306e\u4f4d\u7f6e\u3092\u81ea\u7531\u306b\u52d5\u304b\u3059"                             ,Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u4e8b\u304c\u3067\u304d\u307e\u3059\u3002"                           ,Xbase,Ybase + (8 * fontHeight - YFlashCounter) + offsetY, true, false);
                }
                break;
                case 6:
                {
                    MyDrawStringCenter( g, "\u672c\uff79\uff9e\uff70\uff91\u306e\u7279\u5fb4",Ybase + fontHeight + 2 + offsetY, true , true);
                    
                    MyDrawString(g,"FOUL\u306e\u6642\u306b\u843d\u3061\u305f\u7389\u306f"                     ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u53f0\u4e0a\u306b\u623b\u3055\u306a\u3044\u3068\u3044\u3046"               ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\uff83\uff77\uff7b\uff7d\uff99\uff70\uff99\u3092\u63a1\u7528\u3002"                                  ,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\uff7d\uff8b\uff9f\uff70\uff83\uff9e\uff68\u306a\uff79\uff9e\uff70\uff91\u5c55\u958b\u304c"                      ,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u697d\u3057\u3081\u307e\u3059\u3002"                                ,Xbase,Ybase + (7 * fontHeight - YFlashCounter) + offsetY, true, false);
                }
                break;
                case 7:
                {
                    MyDrawStringCenter( g, "\uff7d\uff7a\uff71", Ybase + fontHeight + 2 + offsetY,true , true);
                    
                    MyDrawString(g,"\uff71\uff84\uff9e\uff8d\uff9e\uff9d\uff81\uff6c\uff70\uff93\uff70\uff84\uff9e\uff8c\uff9f\uff9a\uff72\u4e2d"                                      ,Xbase, Ybase + (3 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\uff8e\uff9f\uff79\uff6f\uff84\u3057\u305f\u7403\u306e\u6570\u3001"                                                      ,Xbase, Ybase + (4 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\uff7c\uff6e\uff6f\uff84\u3057\u305f\u56de\u6570\u306b\u3088\u3063\u3066"                                                      ,Xbase, Ybase + (5 * fontHeight - YFlashCounter) + offsetY, true, false);
                    MyDrawString(g,"\u5f97\u70b9\u304c\u52a0\u7b97\u3055\u308c\u307e\u3059\u3002"                       ,Xbase,Ybase + (6 * fontHeight - YFlashCounter) + offsetY, true, false);
                }
                break;
                case 8:
                {
                    /* Special case - animated collision demo */
                    DrawDemoBigTable( offsetX  , offsetY + Ybase, 32, 0 , 208  , 138 + fontHeight );
                    
                    if ( DemoStep == 0 )
                    {
                        // Step 0 is the static diagram. The second cue ball shows while m_counter
                        // % 30 is 0..15, which is 16 frames out of every 30.
                        DrawMiddleBall(0, offsetX + WhiteBallPos[0][0], offsetY + Ybase + WhiteBallPos[0][1]);
                       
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
                        
                        // After 6 * 30 = 180 frames of the static diagram, the demo moves to the
                        // animation. A page change also restarts this count, because FlashCounter
                        // is reset there.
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
                        

                        // The animation advances only on even m_counter frames. The cue ball takes
                        // 3 steps to reach contact, then there are 2 hit steps, then a reset on
                        // the sixth even frame, about 12 frames in all.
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
                                    // Ending the animation pushes DemoStep to 2, and the wrap
                                    // below turns that back into the static diagram.
                                    DemoStep++;
                                }
                            }
                        }
                        
                        // DemoStep only ever takes the values 0 and 1, so the static diagram and
                        // the animation alternate for as long as page 8 is shown.
                        if ( DemoStep > 1 )
                            DemoStep = 0;
                    }

                    /* Background */
                    g.setColor(20, 11, 78);
                    // Clears a band three rows high starting at row 7, below the table, so the
                    // sub-page text is drawn on the plain background.
                    g.fillRect(0, (7 * fontHeight) + 6 + Ybase + offsetY, screenW , (fontHeight * 3) );
                    
                    if ( UsingTurn == 0 )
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

            if (  m_help >= 1 && 
                    m_help <= 7  )
            {
                MyDrawString(g,"<"     , offsetX + (208 - MyFont.stringWidth("  \u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000")) / 2, Ybase + fontHeight + 2 + offsetY, true,true);
            }
            
            // The frame is presented before the wait, and m_counter advances once per frame after
            // it. The softkey labels and flash timing depend on that count.
            screenUpdate();
            MyWait();
            m_counter++;
            // Cleared only after a full frame has been drawn and shown.
            inChange = false;
        }
    }
}
