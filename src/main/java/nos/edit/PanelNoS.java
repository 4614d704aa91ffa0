package nos.edit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import nos.obj.Edi;
import nos.obj.NoS;

//classe qui represente un NoS dans le graphe
public class PanelNoS 
extends JPanel 
implements MouseListener, MouseMotionListener 
{
	private static final long serialVersionUID = 1L;
	private NoS nos =null; //le NoS representee par le panneau
	private int largeur = 140; //largeur du panneau representant le NoS
	private int hauteur = 40; //hauteur du panneau representant le NoS
	private FenGraphe.PanelGraphe graphe;
	private int x;
	private int y;
	private int x_in, y_in; //position d'origine du point clique
	private JPopupMenu popup;

	public PanelNoS(NoS n, FenGraphe.PanelGraphe g) {
		nos=n;
		graphe=g;
		x=n.getPosX();
		y=n.getPosY();
		x_in=0; 
		y_in=0;

		//creation du menu contextuel
		popup = new JPopupMenu();

		JMenuItem menuItem;	   	   
		if(nos.getRaccourci()){
			menuItem = new JMenuItem("Rallonger");
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					rallonge(); //on prolonge le premier element
				}});
		}
		else{
			menuItem = new JMenuItem("Raccourcir");
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					raccourcit();
				}});
		}
		popup.add(menuItem);

		menuItem = new JMenuItem("Créer un lien");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				graphe.actionCreeLien();
			}});
		popup.add(menuItem);

		menuItem = new JMenuItem("Créer un fils");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				graphe.actionCreeFils();
			}});
		popup.add(menuItem);

		menuItem = new JMenuItem("Renommer");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				graphe.actionRenommeNoS();
			}});
		popup.add(menuItem);

		//Add listener to components that can bring up popup menus.
		MouseListener popupListener = new PopupListener();
		addMouseListener(popupListener);

		//permet de detecter les evenements souris
		addMouseMotionListener(this);
		addMouseListener(this);
		setBorder(BorderFactory.createLineBorder(Color.black));//rectangle
		setBounds(x,y,largeur,hauteur);
		setOpaque(true);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		if (nos.getRaccourci())
			this.setBackground(Color.blue);
		else
			this.setBackground(Color.green);

		if (nos.getRaccourci())
			g2.setColor(Color.white);
		else
			g2.setColor(Color.black);

		String nom = "nodule";
		if (nos!=null){
			nom = nos.getNom();
		}
		TextLayout thisTl ;
		thisTl = new TextLayout(nom, new Font("Verdana",Font.PLAIN,10), g2.getFontRenderContext());
		Rectangle2D bounds = thisTl.getBounds();
		int largeurTexte = (int) bounds.getWidth(); 
		//permet de tronque le nom du NoS si celui-ci est trop long
		if (largeurTexte > largeur){
			int cible = (largeur*nom.length()/largeurTexte);
			thisTl = new TextLayout(nom.substring(0,cible-3) + "...", new Font("Verdana",Font.PLAIN,10), g2.getFontRenderContext());
			bounds = thisTl.getBounds();
			largeurTexte = (int) bounds.getWidth();
		}

		thisTl.draw(g2,largeur/2-largeurTexte/2, 20);
	}

	public void raccourcit(){
		//on recupere tous les NoS qui se situent en descendance
		Set<NoS> ens = nos.tousLesNoSSuivantsAafficher( new HashSet<NoS> ());
		//si un autre NoS du graphe pointe vers l'un de ces NoS
		//alors on ne peut pas raccourcir....on va executer une liste qui donne cela, en storant ce qu'il faut raccourcir, et ce qu'il faut pas cacher
		//on recupere la liste des nos affiches dans le graphe
		Set<NoS> autres = graphe.getListeNosAffiches();
		autres.removeAll(ens);//on retire de cette liste tous les NoS qui se situent en descendance
		ens.remove(nos); //on retire le NoS a raccourcir
		//maintenant on repere les liens, a partir des NoS dans la liste a raccourcir
		for(NoS n : ens){
			//si un autre nos pointe vers n
			if (!(n.parentsAffichesDans(autres).isEmpty())){
				//on ne peut pas raccourcir sinon vers le NoS raccourci, il y a des liens avec des NoS non raccourcis
				//on laisse tomber tous les noeuds enfants de ce NoS, on n'ajoute que ce NoS.
				autres.add(n);
				// 1 on recupere les tous les NoS encore affiches qui se situent en aval
				for (NoS e : n.tousLesNoSSuivantsAafficher(new HashSet<NoS>())){
					autres.add(e);
				}				
			}
		}
		//et on retire tous les noeuds restants de la liste a raccourcir
		ens.removeAll(autres);
		//le NoS a raccourcir n'est pas retire...
		ens.add(nos); 

		//on a donc au final la liste exhaustive de tous les NoS a faire disparaitre de la vue.
		//si ens est vide, il faut tout de meme noter que l'objet a ete raccourci
		graphe.effaceNoS(ens);
		nos.setRaccourci(true);
		//maintenant on affiche le panneau raccourci
		PanelNoS n = new PanelNoS(nos, graphe);
		graphe.ajouteNoS(n);
		//on repaint le graphe, sinon l'effacement a ete fait mais ca ne se voit pas a cause d'un glitch
		graphe.repaint();
		//le handler situe a un niveau superieur fera le travail derivee apres l'operation, 
		//puisqu'on aura une surcharge du paintcomponent
		dessineCourant(); //on dessine selon les particularites
	}

	public void rallonge(){
		// on va retirer de l'EDI le panel et afficher tous les panels suivants
		graphe.remove(this);
		//on note le raccourci
		nos.setRaccourci(false);
		//on recupere tous les NoS qui sont affiches en descendance
		Set<NoS> ens = nos.tousLesNoSSuivantsAafficher(new HashSet<NoS>());
		for (NoS suivant : ens){
			PanelNoS n = new PanelNoS(suivant, graphe);
			graphe.ajouteNoS(n);
		}
		this.setBackground(Color.green);
		//on ajuste au mieux la taille du panel pour etendre la zone des lignes
		graphe.setPreferredSize(graphe.getTaille());
		//comme ca, on ajuste au mieux les lignes
		graphe.repaint();
		dessineCourant();
	}

	public void dessineCourant(){
		this.setBorder(BorderFactory.createLineBorder(Color.black,2));//2pixels
	}
	public void dessineNormal(){
		this.setBorder(BorderFactory.createLineBorder(Color.black));
	}

	/******************************handler courants************************************/
	public void mouseClicked(MouseEvent e){
		//si on double clique sur le NoS, alors on ouvre une fenetre d'edition
		//avec la zone de regles,  la zone d'actions, et le tableau des faits
		if(e.getClickCount()==2) {
			FenNos f = new FenNos(nos);
			nos.getBase().ajouteFen(f);
			// ouverture de la fenetre
			((FenEdiNoS) Edi.nos().fen()).ouvreInternalFrame(f);
		}
	}
	public void mousePressed(MouseEvent e) {
		graphe.noduleClique(this); //demande au panel de faire le nécessaire à propos du nodule pour gérer l'action en cours
		dessineCourant(); 
		//on reecupere le x et l'y ou on a pressé la souris
		x_in = e.getX();
		y_in = e.getY();
	}
	public void mouseReleased(MouseEvent e) {
		updateLocation(e);
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseDragged(MouseEvent e) {
		updateLocation(e);
	}
	public void mouseMoved(MouseEvent e) {
	}

	public void updateLocation(MouseEvent e) {
		x = x - x_in+ e.getX();
		y = y - y_in + e.getY();
		setBounds(x, y, largeur, hauteur);
		// on memorise la position finale dans le nos (pour l'affichage)
		nos.setPos(String.valueOf(x)+'@'+String.valueOf(y));
		repaint();
		getParent().repaint();
	}
	public int getX(){
		return x;
	}
	public int getY(){
		return y;
	}

	public NoS getNoS(){
		return nos;
	}

	//Inner class to show the popup menu.
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(e.getComponent(),
						e.getX(), e.getY());
			}
		}
	}

}
