/*
 * Simulates a function generator feeding an oscilloscope screen. Four rotary knobs set frequency,
 * duty cycle, offset and amplitude, small buttons pick the frequency range and the waveform
 * (rectangle, triangle or sine), and the trace is drawn on a 10 by 8 division grid with chosen
 * calibres. Mouse handlers store the pointer in sX/sY, turn knob angles into 0..270 readings in
 * res[] and request a repaint. update then redraws the whole scene into an off-screen image in a
 * fixed order (fond, courbes0, courbes2, calcul_ME), and each step reads shared fields such as f,
 * Tec, calV and rgU that earlier steps set. An exercise mode runs six target signals: buttons
 * start each trial, test the settings against the target within tolerances, and name the first
 * wrong parameter.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

///////////////////////////////////
// Générateur de signaux.
///////////////////////////////////
public class gbf_util extends Applet implements Runnable{

	// ***************************
	int width=665, height=335;
	/**
	 * Top-left corner of the screen grid; the horizontal centre line of the trace is at Yo+4*pas =
	 * Yo+100.
	 */
	int Xo=30, Yo=15;
	/**
	 * Where the front-panel picture is drawn by fond.
	 */
	int Xim=309,Yim=15;
	int cXf=453, cYf=70;
	int cXU=526, cYU=95;
	/**
	 * Pixels per division, so the grid is 10*pas = 250 px wide and 8*pas = 200 px tall.
	 */
	int pas=25;
	double f;
	double T;
	/**
	 * rcy is the duty cycle, 0.2..0.8, or 0.5 while symmetry is off; offset is in volts, 0 while
	 * the offset knob is off.
	 */
	double rcy = 0.50, offset = 0.50;
    /**
     * Vmax is the peak amplitude, 0..10 V from the knob; VeffA is the RMS value of the part that
     * varies around the offset.
     */
    double Vmax = 4, Vmoy =0, Veff, VeffA;
    /**
     * Ascending, so choix_calT takes the first entry that is large enough.
     */
    double[] calT={0.001, 0.002, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5,
                          1., 2., 5.};   //en ms/div
    double[] calU={0.2, 0.5, 1.0, 2.0, 5.0};  //en V/div
    /**
     * calV = pas/calU[rgU]; for example 12.5 px/V at 2 V/div.
     */
    double calV;                      //en pixel/V
    /**
     * 0 lets choix_calU pick the calibre from the signal; 2 or 5 force 2 V/div or 5 V/div.
     */
    double valC=2.0;
    int aff = 0;
    
    /**
     * regl is the index of the knob being turned, and 10 means none because knobs are 0..3; rgU
     * and rgT index calU and calT.
     */
    int regl=10, rgU=3, rgT;
    /**
     * 0 before the exercise, 1..6 during the trials, and 7 once the sixth test has passed.
     */
    int no_ess = 0;      //numero de l'exercice en cours
    /**
     * Position of each knob's indicator dot, 20 px from its centre. Knob 0 sets frequency, 1
     * symmetry, 2 offset and 3 amplitude, as calc_val shows.
     */
    int[] X={368, 441, 513, 580};    //axes X des rotateurs
        int[] Y={91, 91, 91, 91};    //axes Y des rotateurs
        int[] Xc={373, 441, 512, 580};   //axes X des centres
        int[] Yc={108, 108, 108, 108};   //axes Y des centres
        /**
         * reg[j]=1 lets a drag turn knob j and lets pose_rep recompute its dot from alpha0.
         */
        int[] reg={0, 0, 0, 0};
        /**
         * Entries 1..4 are the range buttons for boutF 4..1, and entries 5..7 are the waveform
         * buttons for boutS 0..2, all at height Yb.
         */
        int[] Xb={0, 449, 478, 506, 535, 565, 593, 622};
        int Yb=45;
        /**
         * boutF gives f = 10^boutF * ff0 with ff0 = 2..20 (200..2000 Hz for boutF 2); boutS 0 is
         * rectangle, 1 triangle, 2 sine.
         */
        int boutF=2, boutS=2;
        /**
         * Set by a click in the centre of the symmetry or offset knob, then used once by courbes0
         * to toggle sym or offs.
         */
        int tire_B1=0, tire_B2=0;
        /**
         * Set by choix_calT and compared with Tx when a trial is tested.
         */
        int Tec;           //periode intermédiaire en pixels  
        double pi=Math.PI;
        
        /**
         * alpha is the raw pointer angle in degrees (0 to the right, counter-clockwise positive);
         * alpha0 is the last angle accepted outside the bottom dead zone.
         */
        double[] alpha={105., 90., 90., 90.};
        double[] alpha0={105., 90., 90., 90.};
        /**
         * Knob readings from 0 to 270, measured clockwise from the lower-left stop.
         */
        double[] res={0, 0, 0, 0, 0};
        /**
         * True when a peak goes beyond ±10 V.
         */
        boolean satur = false;

        //Valeurs de l'exercice en cours
        int Tx;
        /**
         * Targets are refilled by courbesX on every exercise repaint; a target of 1000 accepts any
         * value.
         */
        int boutSx;
        double Vx,rcx,offx;
 
        int i;
        int sX,sY;
    	int[] X0 = {460,46,16,49};
        int[] X1 = {460,223,16,49};
        int[] X2 = {230,270,50,100};
    //couleurs:
        Color bleu = new Color(10, 73, 136);
        Color noir=new Color(39, 39, 39);
        Color gris=new Color(220, 220, 220);
        Color rouge=new Color(0xCC, 0, 0);
        Color orange=new Color(0xF8, 0x94, 0);
        Color vert2=new Color(100, 129, 0); 
        Color violet=new Color(131, 87, 175);
        Color BG=new Color(241, 237, 230);
        
        CheckboxGroup choixU;
        Checkbox choixU0, choixU2, choixU5;
        Checkbox aff_M, aff_E;
        
        Label reponse;
        Button chx, tst, aid;
        /**
         * sym and offs say whether the symmetry and offset knobs are active; juste marks that the
         * current trial has passed.
         */
        boolean affM=false, affE=false;
        boolean sym=false, offs=false;
        boolean exo=false;      //au début pas d'exercice
        boolean juste=false;
        
//***********************************
////////////////////////////////////////////////
	Image ima, face_avt;
	/**
	 * fSS0 and fSS1 are made in init; fSS2 and fSS3 are rebuilt each time the frequency is
	 * displayed.
	 */
	Font fSS0, fSS1, fSS2, fSS3;
    /**
     * h draws into ima, the off-screen buffer that update copies to the screen.
     */
    Graphics g, h;
    FontMetrics fm;
             	
///////////////////////////////////////////////////////////////////////////////////////////   
   public void start() {
     
        // Components are built here and removed in stop, so each start makes a fresh set with
        // fresh listeners. The answer label stays hidden outside an exercise.
        reponse=new Label("", Label.CENTER);
        reponse.setForeground(Color.white);
        add_comp(reponse, fSS0, bleu, Xo+270, 275, 300, 25);
        if (!exo) reponse.setVisible(false);
       
      chx=new Button("Exercice ");
      chx.setForeground(rouge);
      add_comp(chx, fSS0, Color.lightGray, Xo, 275, 84, 25);
      tst=new Button("");
      tst.setForeground(rouge);
      add_comp(tst, fSS0, Color.lightGray, Xo+84, 275, 83, 25);
      aid=new Button("");
      aid.setForeground(rouge);
      add_comp(aid, fSS0, Color.lightGray, Xo+167, 275, 83, 25);
      
      // One listener serves all three buttons and tells them apart by event source.
      BListener blistener = new BListener();
      chx.addActionListener(blistener);     
      tst.addActionListener(blistener);     
      aid.addActionListener(blistener);
      
// création 2 checkbox pour choix  des type d'affichage des valeurs moy, eff         
      aff_M=new Checkbox("Valeur moyenne de la tension", false);
      aff_M.setForeground(vert2);
      add_comp(aff_M, fSS0, BG, 15, 250, 190, 20);
      aff_M.addItemListener(new BoxListener());
      aff_E=new Checkbox("Valeur efficace de la tension", false);
      aff_E.setForeground(violet);
      add_comp(aff_E, fSS0, BG, 335, 250, 190, 20);
      aff_E.addItemListener(new BoxListener());

//création 3 checkbox pour choix type de calibre
      choixU=new CheckboxGroup();

      // The three boxes share choixU, so only one is selected; the 2 V box starts selected,
      // matching the initial valC of 2.0.
      choixU0=new Checkbox("Calibre tension automatique",false,choixU);
        choixU0.addItemListener(new BoxListener());
        choixU0.setForeground(bleu);
    add_comp(choixU0, fSS0, BG, 435, 170, 220, 20);
    choixU5=new Checkbox("Calibre tension maintenu à 5 V",false,choixU);
        choixU5.addItemListener(new BoxListener());
        choixU5.setForeground(bleu);
    add_comp(choixU5, fSS0, BG, 435, 190, 220, 20);
    choixU2=new Checkbox("Calibre tension maintenu à 2 V",true,choixU);
        choixU2.addItemListener(new BoxListener());
        choixU2.setForeground(bleu);
        add_comp(choixU2, fSS0, BG, 435, 210, 220, 20);
          
   }
   
   public void stop() {
       removeAll();        //efface tous les composants
   }
   
   public void run() {
   }

   //  Actions sur CheckBox
    class BoxListener implements ItemListener {
     public void itemStateChanged(ItemEvent e) {
    	 
       // valC 0 leaves the calibre to the automatic search in choix_calU.
       if (e.getItemSelectable() == choixU0) valC=0.;
       if (e.getItemSelectable() == choixU2) {
    	   valC=2.;
    	   }
       if (e.getItemSelectable() == choixU5) {
    	   valC=5.;
    	   }
       // Each event flips the flag. raz0 and raz set the flag and the box together, so the two
       // stay in step.
       if (e.getItemSelectable() == aff_M) affM=!affM;
       if (e.getItemSelectable() == aff_E) affE=!affE; 
      
       repaint();
       return;
     }
   }
   
   //  Actions sur boutons
    class BListener implements ActionListener {
     public void actionPerformed(ActionEvent e) {
       // The first press starts trial 1; later presses move on only once the current trial has
       // passed.
       if (e.getSource() == chx) {
    	   exo=true;     	   
    	   if (no_ess == 0) {
    		   raz0();
    		   no_ess=1;
    		   chx.setLabel("Essai n° "+no_ess);
    		   reponse.setVisible(true);
    		   tst.setLabel("Test");
    		   aid.setLabel("Aide");
    		   reponse.setText("Régler les paramètres de la tension");
    	   } else {
    		   if (juste) {
    			   no_ess+=1;
    			   raz0();
    			   chx.setLabel("Essai n°"+" "+no_ess);
    			   juste=false;
    			   reponse.setText(" ");
    		   } else reponse.setText("Cet essai n'est pas terminé");
    	   }    	   
       }
       // verif sets juste, and the message it leaves is replaced just below.
       if (e.getSource() == tst) {
    	  verif();
    	  if (juste) {
    		  // Passing trial 6 ends the exercise, and the three button labels then spell a
    		  // closing phrase.
    		  if (no_ess == 6) {
    			  no_ess=7;
    			  reponse.setText("Cliquer sur RAZ pour recommencer.");
    	    	  chx.setLabel("L'exercice");
    	    	  tst.setLabel("est");
    	    	  aid.setLabel("terminé");
    		  } else reponse.setText("Le réglage est correct. Cliquer sur \"Essai ..\"");
    	  } else reponse.setText("Le réglage n'est pas correct");
    	  
       }
       // affiche names the first wrong parameter and can also set juste.
       if (e.getSource() == aid) {
    	   affiche();
     }
     // The repaint runs courbesX, so a changed no_ess loads the new targets.
     repaint();
     return;
    }
   }
   
    /**
     * Turns alpha0 into readings as ((180-alpha0)%360+45)%360 with no clamping, derives f, rcy
     * (0.2+res/450), offset and Vmax, and prints the frequency as aff_f does.
     */
    void calculs() {
    // Récupère les paramètres des rotateurs:
  	for (i=0; i<4; i++) {
  		res[i]=alpha0[i];
        res[i]=(180-(res[i]))%360;
  		res[i]=(45+(res[i]))%360;    		
      }          
     double cal=10*Math.pow(10.,boutF);
     double f0=0.2+res[0]/150;   //convertit rotation en nb de 0,2 a 2,2
     double ff0=Math.round(f0*10);     
     res[0]=15*(ff0-2);        //correction pour éviter variation f0, res[0]
     f0=0.2+res[0]/150;
     ff0=Math.round(f0*10);     
     f=cal*ff0/10;                     //f=10*10^flex *f0
//Valeur du code d'affichage de la fréquence f=10*10^flex *f0
     int ff=(int)f;
     int fff=(int)(f/1000);
     rcy=0.2+res[1]/450;	    //convertit rotation en nb de 0,2 a 0,8
     if (!sym) rcy=0.5;        //car rcy non nul obtenu au début
     offset=res[2]/27-5;       //rotat =-45° pour v=5V, =225°(in 360°)pour v=-5V.
     if (!offs) offset=0.;
 	 Vmax=res[3]/27;     	  //rotatin =-45° pour v=0V; =225°(in 360°)pour v=10V.
 	 if (Vmax < 0.02) Vmax=0.02;
	 fSS2=new Font("Helvetica", Font.BOLD, 32);
	 h.setFont(fSS2);
	 String sf = ""+ff;
	 if (boutF==4) {
		 if (fff <100) sf = "0"+ fff;
		 else sf = ""+fff;
	 }
	 if (boutF==3) {
		 if (fff <10) sf = ""+ arrondi(f/1000,2,0);
		 else sf = ""+ arrondi(f/1000,1,0);
	 }
	 if (boutF==2) 
		 if (f>=1000) 
			 sf = ""+ arrondi(f/1000,2,0);
	 if (boutF==1) {
		 if (f>=100) sf = ""+ff;
		 	else sf = "0" + ff;
	 }
     if (f<1000) h.drawString(sf, 350, 60);
     else h.drawString(sf, 335, 60);
	 fSS3=new Font("Helvetica", Font.BOLD, 18);
	 h.setFont(fSS3);
     if (f>=1000) h.drawString("kHz",403,60);
	 else h.drawString("Hz",413,60);
	 h.setFont(fSS0);
    }
        
    // ***************************************************

    void fond() { 
//cadre et bordure, quadrillage
      h.setColor(bleu);
      // A blue border 2 px wide, then the background inside it.
      h.fillRect(0,0, width,height);
      h.setColor(BG);
      h.fillRect(2,2,width-4,height-4); 
      h.draw3DRect(10,10,width-20,height-20,false);
      h.setColor(Color.white);
      h.fillRect(Xo-2,Yo-2,10*pas+4, 8*pas+4);
      h.setColor(bleu);
      h.drawRect(Xo-2,Yo-2,10*pas+4, 8*pas+4);
      h.drawRect(Xo,Yo,10*pas,8*pas);
      // Seven horizontal and nine vertical lines split the screen into 8 by 10 divisions.
      for (i=1;i<=7;i++) { h.drawLine(Xo,Yo+i*pas, Xo+10*pas,Yo+i*pas);} 
      for (i=1;i<=9;i++) { h.drawLine(Xo+i*pas,Yo,Xo+i*pas,Yo+8*pas);}
      // Ticks every pas/5 = 5 px along the vertical axis at Xo+5*pas and the horizontal axis at
      // Yo+4*pas.
      int pas0=pas/5;
   for (i=1;i<40;i++) {
   	h.drawLine(Xo+5*pas-2,Yo+pas0*i,Xo+5*pas+2,Yo+pas0*i);
   }
   for (i=1;i<50;i++) {
   	h.drawLine(Xo+pas0*i,Yo-2+4*pas,Xo+pas0*i,Yo+2+4*pas);
   }  
   
      // Dotted guides 1.5 and 6.5 divisions from the top, that is 2.5 divisions either side of the
      // centre line.
      pointill(Xo,Yo+(int)(1.5*pas),Xo+10*pas,Yo+(int)(1.5*pas),4,bleu,0);
      pointill(Xo,Yo+(int)(6.5*pas),Xo+10*pas,Yo+(int)(6.5*pas),4,bleu,0);
      //face avant du générateur
      h.drawImage(face_avt, Xim, Yim, this);
 }
 
    void courbes0() {
	  // Re-converting knobs 1 and 2 makes a change of sym or offs take effect without turning
	  // them; each call recomputes all four derived values from res.
	  calc_val(1);
	  calc_val(2);
      // Frequency and amplitude dots are always drawn; symmetry and offset dots only when those
      // knobs are active.
      pose_rep(0);
      pose_rep(3);
      if (sym) pose_rep(1);
      if (offs) pose_rep(2);
	  // aff_f sets f before choix_calT uses it, and it replaces the provisional f from calc_val.
	  aff_f();

      // Tec and calV must be set before constr_courb, courbes2 and calcul_ME use them.
      choix_calT();
      choix_calU();
      
      if (exo) {           //paramètres de la courbe à reproduire      
      h.setColor(bleu);
      courbesX();
      }
       h.setColor(rouge);
      //trace la courbe tracée par les réglages, et décolle le bouton enfoncé.
      constr_courb(boutS, Tec, Vmax, offset, rcy);
      // The toggle is applied after this pass has drawn the curve, so the trace shows it on the
      // next repaint, while the disc drawn below already shows the new state.
      if (tire_B1==1) {
    	  tire_B1=0;
    	  if (!sym) sym=true;
    	  else sym=false;
    	  rcy=0.5;
      }
      if (tire_B2==1) {
    	  tire_B2=0;
    	  if (!offs) offs=true;
    	  else offs=false;
    	  offset=0.;
      }
      if (sym) {
    	  h.setColor(rouge);
    	  h.fillOval(Xc[1]-16, Yc[1]-16, 32, 32);
    	  h.setColor(noir);
    	  h.drawOval(Xc[1]-16, Yc[1]-16, 32, 32);

      }
      if (offs) {
    	  h.setColor(rouge);
    	  h.fillOval(Xc[2]-16, Yc[2]-16, 32, 32);
    	  h.setColor(noir);
    	  h.drawOval(Xc[2]-16, Yc[2]-16, 32, 32);
      }
//marque le bouton de calibre de fréquence enfoncé
      h.setColor(rouge);
      // 5-boutF maps boutF 4..1 to Xb[1..4], the same mapping mousePressed uses.
      h.fillRect(Xb[5-boutF], Yb, 14, 11);
       String txt="";
       // Each trial has its own instruction; at no_ess 7 the text stays empty.
       if (!exo) {
    	   txt="Pour activer / désactiver les boutons SYMETRY "+
    	   		"et OFFSET, cliquez au centre de ces boutons.";
       }
       if (exo && no_ess == 1) {
    	   txt="Obtenir un signal sinusoïdal, de valeur moyenne 0 V "+
    	   		"et de valeur efficace 4 V.";
       }
       if (exo && no_ess == 2) {
    	   txt="Obtenir un signal triangulaire, de valeur moyenne"+
    	   	" -2 V et d'amplitude 5 V.";
       }
       if (exo && no_ess == 3) {
    	   txt="Obtenir un signal triangulaire, de valeur moyenne"+
	   	" -2 V et de valeur efficace 4 V.";
       }
       if (exo && no_ess == 4) {
    	   txt="Obtenir un signal rectangulaire, de valeur moyenne"+
	   	" -3 V et de rapport cyclique (symetry) 0,5 ."; 
       }
       if (exo && no_ess == 5) {
    	   txt="Obtenir un signal rectangulaire, d'offset 0 V,"+
	   	" de valeur efficace 7,5 V et de rapport cyclique 0,4 .";
       }
       if (exo && no_ess == 6) {
    	   txt="Obtenir un signal rectangulaire, de rapport cyclique 0,7,"+
	   	" d'amplitude 5 V et de valeur efficace 6 V.";
       }
       if (exo) {
    	   h.setFont(fSS1);
    	   fm=getFontMetrics(fSS1);
    	   h.setColor(rouge);
       } else {
    	   h.setFont(fSS0);
    	   fm=getFontMetrics(fSS0);
    	   h.setColor(bleu);
       }
       // Centres the text between 30 px margins; for example a width of 665 and a 405 px text give
       // xloc 100, drawn at x = 130.
       int xloc = ((width-60 ) - fm.stringWidth(txt))/2;
       h.drawString(txt,  30+xloc, 315);

}
    
    
    void courbes2() {
// Tracé pointillé Offset avec triangle orange
	   int X_Off=Xo+255;
  	   // Offset in pixels above the centre; -2 V at 12.5 px/V gives -25, so the line is 25 px
  	   // below the centre.
  	   int Y_Off=(int)(offset*calV);
       h.setColor(bleu);
       h.setFont(fSS1);
       h.drawString("Amplitude : "+ arrondi(Vmax,1,1)+" V",310,185);
       h.drawString("Rapp. cycl. : "+ arrondi(rcy,2,1),310,225);
       h.setColor(orange);
       
       h.drawString("Offset : "+ arrondi(offset,1,1)+" V",310,205);
       pointill(Xo,Yo+100-(int)(offset*calV),
    		   Xo+250,Yo+100-(int)(offset*calV),5,Color.orange,1);
       // A left-pointing orange marker at the right edge of the screen.
       int[] Xp={X_Off,X_Off+12, X_Off+12};
       int[] Yp={Yo+100-Y_Off,Yo+100-Y_Off-7, Yo+100-Y_Off+7};
       h.fillPolygon(Xp,Yp,3);
       h.setColor(gris);
       // The RAZ button is only painted; mousePressed tests the area 610,270,40,20 for it.
       h.fillRect(610, 270+7, 40,20);
       h.setColor(bleu);
       h.drawRoundRect(610,270+7,40,20,10,10);
       h.setFont(fSS1);
       fm=getFontMetrics(fSS1);
	   String txt = "RAZ";
	   int xloc = (40 - fm.stringWidth(txt))/2;
	   h.setColor(bleu);
	   h.drawString(txt,  610+xloc, 292);

	   
    }
    //*********************************
    void courbesX() {
    	// Tables indexed by no_ess; form codes match boutS, and 1000 means any value. Trial 1
    	// needs a sine of RMS 4 with mean 0, so amplitude 4·√2 ≈ 5.66.
    	int[] form={0,2,1,1,0,0,0, 0,0};
    	int[] per={0, 1000,1000,1000,1000,1000,1000, 0,0};
    	// Trial 3: triangle with mean -2 and RMS 4 gives AC RMS √(16-4) = √12, so amplitude √3·√12
    	// = 6. Trial 4 accepts any amplitude, since a 0.5 rectangle's mean is its offset.
    	double[] ampl={0,5.66,5,6,1000,7.5,5, 0,0};
    	// Trial 6: offset 1.87 with amplitude 5 and ratio 0.7 gives RMS √(6.87²·0.7 + 3.13²·0.3) ≈
    	// 6.0. Trial 5 with offset 0 has RMS equal to its amplitude, 7.5.
    	double[] off={0,0,-2,-2,-3,0,1.87, 0,0};
    	double[] alf={0,1000,1000,1000,0.5,0.4,0.7, 0,0};
    	boutSx=form[no_ess];
    	Tx=per[no_ess];
    	Vx=ampl[no_ess];
    	offx=off[no_ess];
    	rcx=alf[no_ess];
    }
    void choix_calU() {
//Choisit calU en fonction de Vmax   	
    	rgU=0;
    	// The largest distance of either peak from zero.
    	double Ymax = Math.max(Math.abs(Vmax+offset),Math.abs(-Vmax+offset));
    	// Takes the first calibre that keeps the peak within the 4 divisions above or below the
    	// centre. For 5 V and offset 0, 5/1 = 5 fails and 5/2 = 2.5 fits, giving 2 V/div; with no
    	// fit, rgU ends at 4.
    	for (i=0; i<calU.length; i++) {
    		rgU=i;
    		if (Ymax/calU[rgU] <= 4) break;
    	}
    	// A forced calibre overrides the search result.
    	if (valC==5.0) rgU=4;
    	if (valC==2.0) rgU=3;
    	calV=pas/calU[rgU];      //en pixel/V
    }
    //**************************
     void choix_calT(){
       // Period in ms; 1000 Hz gives 1 ms.
       T=1000/f;            //période en ms
       rgT=0;
       // 100/f is T/10, so the first calT at least T/10 fits one period into the 10 divisions. For
       // 1100 Hz: T ≈ 0.909 ms, 0.1 ms/div is chosen, and Tec = (int)(0.909·25/0.1) = 227. For the
       // frequencies aff_f produces (at least 20 Hz) a match exists, so Tec ≤ 250.
       for (i=0; i<calT.length; i++) {
    	   rgT=i;
    	   if (calT[rgT] >= 100/f) break;
       }
       Tec=(int)(T*pas/calT[rgT]);  //periode en pixels. 
     }

     void constr_courb(int bS, int Tc, double Vm, double of, double rc ) { 
// calcul courbes
   		double[] Ye0=new double[252];
   		int[] Ye=new int[252];
   		// The period rises 0→1 up to rc·Tc/2, falls to -1 at Tc(1-rc/2) and returns to 0 at Tc. rc
   		// 0.5 gives a plain sine; for Tc 200 and rc 0.3 the peak is at 30 and the trough at 170.
   		for (i=0; i<=Tc; i++){
   				if (i<rc*Tc/2) Ye0[i]=Math.sin(2*pi*i/(2*rc*Tc));
   			if (i>=rc*Tc/2 && i< Tc*(1-rc/2)) Ye0[i]=
   				Math.cos(2*pi*(i-Tc*(rc/2))/(2*Tc*(1-rc)));
   			if (i>=Tc*(1-rc/2) ) Ye0[i]=
   				-Math.cos(2*pi*(i-Tc*(1-rc/2))/(2*rc*Tc));
   		}
// Tracé sinusoïdale
   		if (bS==2) {
   			// The button of the selected waveform is marked red; the only call here passes boutS.
   			if (bS==boutS) h.fillRect(Xb[7], Yb, 14, 11);
   			for (i=0; i<251; i++){
   				// Columns past Tc are still 0 from the new array and are overwritten by the copy
   				// loop below.
   				Ye[i]=(int)((of+Vm*Ye0[i])*calV);
   			}
   		}
// Tracé triangulaire
   		if (bS==1) {
   			if (bS==boutS) h.fillRect(Xb[6], Yb, 13, 11);
   			for (i=0; i<=Tc; i++){
   				// asin turns each sine segment into a straight line, giving a triangle with the
   				// same peak and trough positions; 2/π scales it back to ±1.
   				Ye[i]=(int)((of+(2*Vm*Math.asin(Ye0[i])/pi))*calV);
   			}

   		}
// Tracé rectangulaire
   		if (bS==0) {
   			if (bS==boutS) h.fillRect(Xb[5], Yb, 13, 11);
   			for (i=0; i<Tc; i++) {
   				// High level of+Vm for the first rc·Tc columns, then low level of-Vm.
   				if (i<=rc*Tc) Ye[i]= (int)((of+Vm)*calV);
   				else Ye[i]= (int)((of-Vm)*calV);
   			}
   		}
   		// Repeats the first period across the screen; with Tc 227, columns 227..250 copy 0..23.
   		for (i=Tc; i<251; i++) {
   			if (Tc <= 250 ) Ye[i]=Ye[i-Tc];
   		}
// Controle les coord. extremales de la courbe      
   		for (i=0; i<250; i++){
   		   		if (Ye[i] > 50 && rgU == 6) Ye[i]=50;
   		   		if (Ye[i] < -50 && rgU == 6) Ye[i]=-50;
   		}
   		
   		for (i=0; i<250; i++){
   			if (Ye[i] > 50 && rgU == 6) Ye[i]=50;
   			if (Ye[i] < -50 && rgU == 6) Ye[i]=-50;
  				// Only heights within ±100 px (±4 divisions) are drawn; the rest of the trace is
  				// left off the screen.
  				if (Ye[i]<=100 && Ye[i]>=-100) {
  				  if (bS != 0){
   		  			 traitEpais(h, Xo+i,Yo+100-Ye[i],Xo+i+1,Yo+100-Ye[i+1]);
   		  			    			      			    				
   		  		  } else { 			  
   		  			// For a rectangle, a change of level between neighbouring columns becomes two
   		  			// vertical strokes, so edges are square rather than slanted.
   		  			if (Ye[i]==Ye[i+1]) {
   		  				 traitEpais(h, Xo+i,Yo+100-Ye[i],Xo+i+1,Yo+100-Ye[i+1]);
   		  			}
   		  			else {
   		  				 traitEpais(h, Xo+i,Yo+100-Ye[i],Xo+i,Yo+100-Ye[i+1]);
   		  				traitEpais(h, Xo+i+1,Yo+100-Ye[i],Xo+i+1,Yo+100-Ye[i+1]);
   		  			}
   		  		}
  				}
   		}
// valeurs des calibres
   		h.setFont(fSS1);
	    fm = getFontMetrics(fSS1);
	    // Calibre values shown in two boxes under the screen.
	    String txt1 = ""+ arrondi(calT[rgT],3,1)+" ms/div";
	    String txt2 =""+ arrondi(calU[rgU],1,1)+" V/div";
  	    h.setColor(gris);
  	    h.fillRect(Xo+15, 220, 100, 22);
  	    h.fillRect(Xo+140, 220, 100, 22);
  	    h.setColor(bleu);
  	    h.drawRect(Xo+15, 220, 100, 22);
  	    h.drawRect(Xo+140, 220, 100, 22);
  	    
  	    int xloc1 = (100 - fm.stringWidth(txt1))/2;
  	    int xloc2 = (100 - fm.stringWidth(txt2))/2;
  	    h.setColor(rouge);
  	    h.drawString(txt1,  Xo+15+xloc1, 235);
  	    h.drawString(txt2,  Xo+140+xloc2, 235);

     }
     //*************************
     void calcul_ME() {
   		// Either peak beyond ±10 V (Vmax+offset above 10, or offset-Vmax below -10) replaces the
   		// values and markers with a clipping notice.
   		if (Vmax+offset>10 || -(Vmax-offset)<-10 ){
   			satur=true;
   		}
   		else{
   			satur=false;
   		}
//Calcul Vmoy
   		if (boutS == 0) Vmoy=offset+Vmax*(2*rcy-1);
   		// Sine and triangle are symmetric about the offset, so the mean is the offset.
   		if (boutS == 1) {Vmoy=offset; VeffA=Vmax/Math.sqrt(3.);}
   		if (boutS == 2) {Vmoy=offset; VeffA=Vmax/Math.sqrt(2.);}
   //Calcul Veff 
   		if (boutS == 0)	Veff=Math.pow((Vmax+offset)*(Vmax+offset)*rcy+
   					(Vmax-offset)*(Vmax-offset)*(1-rcy),0.5);   //pour créneaux
   		else Veff=Math.pow((Vmoy*Vmoy+VeffA*VeffA),0.5);

   		// The mean is drawn as a dotted line with a marker at the left edge of the screen.
   		if (affM) {
   			h.setColor(vert2);
   			if (satur) h.drawString("Ecrétage du signal !",215,264);

   		else {
   			 	 				
   		 h.drawString("Vmoy = "+arrondi(Vmoy,1,1)+" V",225,264);
   		 pointill(Xo,Yo+100-(int)(Vmoy*calV),
    		     Xo+250,Yo+100-(int)(Vmoy*calV),5,vert2,1);
   		 int Y_moy=(int)(Vmoy*calV);
   		 int[] Xp={Xo-14,Xo-14, Xo-2};
   		 int[] Yp={Yo+100-Y_moy+7, Yo+100-Y_moy-7, Yo+100-Y_moy};
   		 h.fillPolygon(Xp,Yp,3);               
   		}
   	}
   		if (affE) {
   			h.setColor(violet);
   			if (satur) h.drawString("Ecrétage du signal !",535,264);

   			else { 
   		 	 				
   		 h.drawString("Veff = "+arrondi(Veff,1,1)+" V",545,264);
   		 pointill(Xo,Yo+100-(int)(Veff*calV),
   				     Xo+250,Yo+100-(int)(Veff*calV),5,violet,1);
   		 int Y_eff=(int)(Veff*calV);
   		 int[] Xp={Xo-14,Xo-14, Xo-2};
   		 int[] Yp={Yo+100-Y_eff+7, Yo+100-Y_eff-7, Yo+100-Y_eff};
   		 h.fillPolygon(Xp,Yp,3);                  			   			
   			}
   		}
     }
     
    //************************* 
    void affiche() {
          // Checks run in a fixed order and report the first failure: ±0.3 V for offset and
          // amplitude, ±10 px for the period, ±0.2 for the ratio. juste is set only when all pass
          // and is never cleared here.
          if (boutSx != boutS) reponse.setText(" Erreur sur la forme du signal");
          else if (!compareD(offset,offx,0.3)) reponse.setText(" Erreur sur la valeur de l'offset");
          else if (!compareD(Vmax,Vx,0.3)) reponse.setText(" Erreur sur la valeur de l'amplitude");
          else if (!compareI(Tec,Tx,10)) reponse.setText(" Erreur sur la valeur de la fréquence");
          else if (!compareD(rcy,rcx,0.2)) reponse.setText(" Erreur sur la valeur du rapport cyclique");
          else {
        	  juste=true;
        	  reponse.setText("Le réglage est correct");
          }
      }

    /**
     * The same tests as affiche in one condition; juste is set either way, and the caller replaces
     * the message afterwards.
     */
    void verif() {
        if (boutSx == boutS
        	&& compareD(offset,offx,0.3)
        		&& (compareD(Vmax,Vx,0.3))
        			&& compareI(Tec,Tx,10)
        				&& compareD(rcy,rcx,0.2)) {
        	juste=true;
        	reponse.setText("Le réglage est correct");
        }
        else {
        	juste=false;
        	reponse.setText("Utilisez l'aide");      	  
          }
    reponse.setText(" Erreur sur le signal");
    }
    
    /**
     * True when a lies within ax±d inclusive, or when ax is 1000 (any value). Tec 227 against 1000
     * passes; offset -2.2 against -2 with 0.3 passes.
     */
    boolean compareI(int a, int ax, int d) {
    if (ax == 1000.) return true;
    else {
    	if (a>=ax-d && a<=ax+d) {
    		a=ax;
        	return true;
    	}
    	return false;
    }
    }
    boolean compareD(double a, double ax, double d) {
    	if (ax == 1000.) return true;
        else {
        	if (a>=ax-d && a<=ax+d) {
        		a=ax;
            	return true;
        	}
        	return false;
        }	
    }
    /**
     * Starts a trial: a 5 V sine with offset 0, symmetry and offset off, both values shown, and
     * knobs placed from these values; range and calibre are kept.
     */
    void raz0() {
    	boutS=2;
    	rcy=0.5;
    	offset=0.;
    	Vmax=5.0;
        sym=false;
        offs=false;
        f = 100;
        affM=true;
        affE=true;
        aff_M.setState(true);
        aff_E.setState(true);  
        pos_init();
    }
    /**
     * Returns to the state before an exercise; also run from a press on the RAZ area.
     */
    void raz() {
    	boutS=2;
    	rcy=0.5;
    	offset=0.0;
    	Vmax=5.0;
    	valC=2.0;
        f = 100;
        rcy = 0.50;
        sym=false;
        offs=false;
        exo=false;
        boutF=2;
        boutS=2;
        no_ess=0;
        choixU.setSelectedCheckbox(choixU2);
        affM=false;
        affE=false;
        aff_M.setState(false);
        aff_E.setState(false);  
        chx.setLabel("Exercice");
        tst.setLabel("");
        aid.setLabel("");
        reponse.setVisible(false);
        pos_init();
    }
     
void aff_f() {
   // The reading 0..270 maps to f0 0.2..2.0, rounded to ff0 = 2..20 tenths. res[0] is rewritten as
   // 15(ff0-2) to snap the knob to that step. For res[0] 130: f0 ≈ 1.067, ff0 11, res[0] 135, and
   // at boutF 2, f = 1000·11/10 = 1100 Hz.
   double cal=10*Math.pow(10.,boutF);
   double f0=0.2+res[0]/150;   //convertit rotation en nb de 0,2 a 2,2
   double ff0=Math.round(f0*10);     
   res[0]=15*(ff0-2);	 //correction pour éviter variation f, donc res[0]
   f0=0.2+res[0]/150;
   ff0=Math.round(f0*10);     
   f=cal*ff0/10;                     //f=10*10^flex *f0
   //Valeur du code d'affichage de la fréquence f=10*10^flex *f0
   int ff=(int)f;
   int fff=(int)(f/1000);
   fSS2=new Font("Helvetica", Font.BOLD, 32);
   h.setFont(fSS2);
   h.setColor(bleu);
   String sf=""+ff;
	 // Formats by range. At boutF 4, ff0 5 gives 50000 Hz shown as "050" kHz; at boutF 2, 1100 Hz
	 // shows as "1.10" kHz; at boutF 1, 50 Hz shows as "050" Hz.
	 if (boutF==4) {
		 if (fff <100) sf = "0"+ fff;
		 else sf = ""+fff;
	 }
	 if (boutF==3) {
		 if (fff <10) sf = ""+ arrondi(f/1000,2,0);
		 else sf = ""+ arrondi(f/1000,1,0);
	 }
	 if (boutF==2) 
		 if (f>=1000) 
			 sf = ""+ arrondi(f/1000,2,0);
	 if (boutF==1) {
		 if (f>=100) sf = ""+ff;
		 	else sf = "0" + ff;
	 }
   // Values of 1000 or more start further left.
   if (f<1000) h.drawString(sf, 350, 62);
   else h.drawString(sf, 335, 62);
   fSS3=new Font("Helvetica", Font.BOLD, 18);
   h.setFont(fSS3);
   if (f>=1000) h.drawString("kHz",403,62);
	 else h.drawString("Hz",413,62);
	
	   h.setFont(fSS0);

}
     
     /**
      * The inverse of conv: readings come from the current values, alpha0 = (225-res)%360, and
      * each dot sits 20 px from the centre. Vmax 5 gives reading 135, angle 90, and a dot straight
      * above the centre.
      */
     void pos_init() {
      // f 100 gives reading 120, which aff_f turns into ff0 10, that is 1000 Hz at boutF 2.
      res[0]=1.5*(f-20);
      res[1]=rcy*270;
      res[2]=135+offset*27;
   	 
  	  res[3]=Vmax*27;
  	  for(i=0; i<4; i++) {       
  			  alpha0[i]=res[i];
  	          alpha0[i]=res[i]-45;
  	          alpha0[i]=(180-(alpha0[i]))%360;           
  	          X[i]=(int)(Xc[i]+20*Math.cos(alpha0[i]*Math.PI/180));
  	          Y[i]=(int)(Yc[i]-20*Math.sin(alpha0[i]*Math.PI/180)); 
  		}
     }

     /**
      * Angle of the pointer around knob j, with y flipped. Angles between -135 and -45 (the gap
      * between the stops) are rejected and clear reg[j], which ends the drag; otherwise alpha0
      * follows the pointer, the dot is moved and drawn, and values are recomputed.
      */
     public void calc_alpha(int j) {
        alpha[j]=Math.atan2(-sY+Yc[j], sX-Xc[j])*180/Math.PI;
        if (alpha[j]<-45 && alpha[j]>-135) reg[j]=0;
        else alpha0[j]=alpha[j];
        X[j]=(int)(Xc[j]+20*Math.cos(alpha0[j]*Math.PI/180));
        Y[j]=(int)(Yc[j]-20*Math.sin(alpha0[j]*Math.PI/180));
        if (regl==j) h.setColor(rouge);
        else h.setColor(bleu);
        h.fillOval(X[j]-4, Y[j]-4, 8, 8);
        calc_val(j);
     } 

     /**
      * A clockwise reading from the lower-left stop: 225° gives 0, 90° gives 135, -45° gives 270,
      * clamped to 0..270.
      */
     void conv(int j) {
    	 res[j]=(alpha0[j]-45)%360;
         res[j]=(180-(res[j]))%360;
         if (res[j]>270) res[j]=270;
         if (res[j]<0) res[j]=0;
     }
     
     void calc_val(int j) {
        conv(j);
        // Provisional; courbes0 replaces f through aff_f.
        f=20+(res[0])/15;
        // Reading 135 gives about 0.50; the result is kept within 0.2..0.8.
        rcy=0.18+(res[1])/420;
        if (rcy < 0.2) rcy=0.2;
        if (rcy > 0.8) rcy=0.8;
        if (!sym) rcy=0.5;        //car rcy non nul obtenu au début
        // 27 reading units per volt: 0..270 gives -5..+5 V, with 135 at 0 V.
        offset=res[2]/27-5;
        if (!offs) offset=0.;
	    // 0..270 gives 0..10 V.
	    Vmax=res[3]/27;
     }
     
     void pose_rep(int j) {         
             if (reg[j]==1) {
             X[j]=(int)(Xc[j]+20*Math.cos(alpha0[j]*Math.PI/180));
             Y[j]=(int)(Yc[j]-20*Math.sin(alpha0[j]*Math.PI/180)); 
             }
             if (regl==j) h.setColor(rouge);
             else h.setColor(bleu);
             h.fillOval(X[j]-4, Y[j]-4, 8, 8);
      }         
       
     /**
      * True when the pointer is in the ring dmin < d < dmin+dif. With 0 and 12 this is a centre
      * click (d = 0 excluded); with 11 and 14 it is the 11..25 px ring where knobs are grabbed.
      */
     public boolean select_R(int cX, int cY, double dmin, double dif) {      
        int dX=sX-cX;
        int dY=sY-cY;
        double d=Math.sqrt(dX*dX +dY*dY);
        return d > dmin && d < dmin+dif;
       }
        
   public boolean select_X(int i, int j, int k, int l) {
        Rectangle rR=new Rectangle(i,j,k,l);  //région rectangle
        return rR.contains(sX,sY);
   }
   
   /**
    * setBounds takes effect because init sets a null layout.
    */
   void add_comp(Component c, Font ff, Color col, int i, int j, int k, int l) { 
       // Place définitive du composant
        // c = le Composant
        c.setBounds(i, j, k, l);
        c.setFont(ff);
        c.setBackground(col);
        add(c);      }   //  ajoute un composant (bouton, case à cocher ou Label)
   
   
   // trace une ligne (xi,yi)-->(xf,yf) en pointillés (segments de dp points),
   // doublée d'une seconde ligne décalée d'un pixel si ch>0
   void pointill(int xi, int yi, int xf, int yf, int dp, Color col, int ch) {
       double dx=xf-xi;
       double dy=yf-yi;
       double k= Math.sqrt(dx*dx+dy*dy);
       // n steps of about dp px each; only even steps are drawn, so dashes and gaps are equal. A
       // 250 px line with dp 5 gives 50 steps and 25 dashes.
       int n=(int)(k/dp);
       h.setColor(col);
       for (int i=0; i<n; i+=2) {
           h.drawLine((int)(xi+i*dx/n),(int)(yi+i*dy/n),
               (int)(xi+(i+1)*dx/n),(int)(yi+(i+1)*dy/n));
           if (ch >0) {
           h.drawLine((int)(xi+i*dx/n),(int)(yi+1+i*dy/n),
        		   (int)(xi+(i+1)*dx/n),(int)(yi+1+(i+1)*dy/n));
           }
       }
   }

   // convertit un réel d en String avec p décimales.    
String arrondi(double d, int p, int pt) {    
   // Rounds |d|·10^p to an integer, pads it to p digits, then splits integer and decimal digits.
   // 0.05 with p 2 gives "5", then "05", then "0.05"; -2 with p 1 gives "- 2,0", since negatives
   // always use a comma.
   int d01=Math.abs((int)Math.round(d*Math.pow(10,p)));
   String s1=""+d01; //conversion "int" pour avoir la mantisse du nombre final
   int d1=s1.length();
   while (d1<p) {s1="0"+s1; d1=s1.length();}
   String s=s1.substring(0,d1-p);        //partie entiere en string
    // The integer part is empty when |d| < 1, so "0" is used.
    if (d1-p==0) s="0";
    String s2=s1.substring(d1-p,d1);      //partie mantisse en string
    if (d >= 0) {
    	if (pt == 0)  ///affichage point décimal ou virgule décimale.
    		s=""+s+("."+s2);
    	else 
    	   s=""+s+(","+s2);
    	}
    if (d <0) s="- "+s+","+s2;
    return s;             //valeur avec signe et virgule decimale
   }

  // trace un trait épais de 3 pixels
  public void traitEpais(Graphics h, int i, int j, int k, int l) {                      
    h.drawLine(i,j,k,l);
    // The two extra lines are offset across the main direction of the stroke, making it 3 px
    // thick.
    if (Math.abs(k-i)>Math.abs(l-j)) {       
        h.drawLine(i,j-1,k,l-1);
        h.drawLine(i,j+1,k,l+1);
         } else {
        h.drawLine(i-1,j,k-1,l);
        h.drawLine(i+1,j,k+1,l);                    
     }  }
    ///////////////////////
	public void paint (Graphics g) { update(g);	}
	
	/**
	 * Everything is drawn into ima and copied with a single drawImage, so no half-drawn frame
	 * appears. courbes0 must run first because it sets calV and Tec for the later steps.
	 */
	public void update(Graphics g) {
		fond();
		courbes0();
		courbes2();
		calcul_ME();
	    g.drawImage(ima, 0, 0, this);
	  	}
	
	/**
	 * Starting values; pos_init places the knob dots from them before init runs.
	 */
	public gbf_util() { 
        f = 100;
        T = 10;
        Vmax = 5;
        offset = 0;
        rcy = 0.50;
    	Tec=250;           //periode en pixels
	    boutS = 2;
	    pos_init();
	}
	
	public void init() {
        width=getSize().width;
        height=getSize().height;   
        
        // Waits for the panel image, so the first paint can draw it.
        MediaTracker t = new MediaTracker(this);
		face_avt = getImage(getCodeBase(), 
		"gbf0.gif");
		t.addImage(face_avt,0);
		try {
			t.waitForAll();
		}
		catch(InterruptedException e) {}
      
		// Polices utilisées dans l'applet
        fSS0=new Font("Helvetica", Font.PLAIN, 12);
        fSS1=new Font("Helvetica", Font.BOLD, 12);
 
      g=getGraphics();
      // The buffer keeps the size read at init.
      ima=createImage(width, height);
      h=ima.getGraphics();
        
      // The null layout lets add_comp place components with setBounds.
      setLayout(null);
      addMouseListener(new MHandler(this));
      addMouseMotionListener(new MMHandler(this)); 
      
	}
	
 	  static class MHandler extends MouseAdapter  {
 	    final gbf_util owner;
 	    public void mousePressed(MouseEvent e) {
 	        owner.sX=e.getX();
 	        owner.sY=e.getY();
 	        // Each range or waveform button is a 14 by 14 hit area.
 	        if (owner.select_X(owner.Xb[1], owner.Yb, 14,14)) owner.boutF=4;
 	        if (owner.select_X(owner.Xb[2], owner.Yb, 14,14)) owner.boutF=3;
 	        if (owner.select_X(owner.Xb[3], owner.Yb, 14,14)) owner.boutF=2;
 	        if (owner.select_X(owner.Xb[4], owner.Yb, 14,14)) owner.boutF=1;
 	        if (owner.select_X(owner.Xb[5], owner.Yb, 14,14)) owner.boutS=0;
 	        if (owner.select_X(owner.Xb[6], owner.Yb, 14,14)) owner.boutS=1;
 	        if (owner.select_X(owner.Xb[7], owner.Yb, 14,14)) owner.boutS=2;
 	        // A click within 12 px of the symmetry or offset centre requests a toggle.
 	        if (owner.select_R(owner.Xc[1], owner.Yc[1], 0., 12.)) owner.tire_B1=1;
 	        if (owner.select_R(owner.Xc[2], owner.Yc[2], 0., 12.)) owner.tire_B2=1;
 	        if (owner.select_X(610, 270, 40, 20)) owner.raz(); 
 	      //bouton raz
 	        owner.regl=10;
 	        owner.reg[0]=0; owner.reg[1]=0; owner.reg[2]=0; owner.reg[3]=0;
 	        // A press in the 11..25 px ring grabs that knob and turns it at once.
 	        if (owner.select_R(owner.Xc[0], owner.Yc[0], 11., 14.)) {
 	        	owner.regl=0;
 	        	owner.calc_alpha(0);
 	        	owner.reg[0]=1;
 	        }
 	        if (owner.select_R(owner.Xc[1], owner.Yc[1], 11., 14.)) {
 	        	owner.regl=1;
 	        	owner.calc_alpha(1);
 	        	owner.reg[1]=1;
 	        }
 	        if (owner.select_R(owner.Xc[2], owner.Yc[2], 11., 14.)) {
 	        	owner.regl=2;
 	        	owner.calc_alpha(2);
 	        	owner.reg[2]=1;
 	        }
 	        if (owner.select_R(owner.Xc[3], owner.Yc[3], 11., 14.)) {
 	        	owner.regl=3;
 	        	owner.calc_alpha(3);
 	        	owner.reg[3]=1; 
 	        	}
 	        owner.repaint();
 	     return;
 	    }
 	    
 	    public void mouseReleased(MouseEvent e) {
         // No knob stays highlighted, and reg all 1 makes the next paint recompute every dot from
         // alpha0.
         owner.regl=10; 
         owner.reg[0]=1; owner.reg[1]=1; owner.reg[2]=1; owner.reg[3]=1; 
 	     owner.repaint();
 	     return;
 	    }

 	    	  
 	  MHandler(gbf_util owner) {
 	    this.owner = owner;
 	  }
 	  }
 	  
 	  static class MMHandler extends MouseMotionAdapter {
 	    final gbf_util owner;

 	    public void mouseDragged(MouseEvent e) {
 	        owner.sX=e.getX();
 	        owner.sY=e.getY();
 	        // Only knobs grabbed at the press move; calc_alpha clears reg if the pointer enters
 	        // the dead zone.
 	        if (owner.reg[0] ==1) owner.calc_alpha(0);
 	        if (owner.reg[1] ==1) owner.calc_alpha(1);
 	        if (owner.reg[2] ==1) owner.calc_alpha(2);
 	        if (owner.reg[3] ==1) owner.calc_alpha(3);
 	        owner.repaint();
 	    }
 	  MMHandler(gbf_util owner) {
 	    this.owner = owner;
 	  }
 	}
}
