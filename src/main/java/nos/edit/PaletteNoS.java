package nos.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.obj.Edi;
import nos.utils.ToolNos;

public class PaletteNoS 
	extends JInternalFrame
	implements ActionListener, 
		InternalFrameListener
{

	//les composants de l'interface graphique
	private JCheckBox checkBox = new JCheckBox(" Liste locale   ");
	private JButton boutonDemander = new JButton("demander");
	private JButton boutonEvaluer = new JButton("evaluer");
	private JButton boutonDeclencher = new JButton("declencher");
	private JButton boutonAfficher = new JButton("afficher");
	private JButton boutonSi = new JButton("si");
	private JButton boutonEt = new JButton("ET");
	private JButton boutonOu = new JButton("OU");
	private JButton boutonNon = new JButton("NON");
	private JButton boutonParOuv = new JButton("(");
	private JButton boutonParFerm = new JButton(")");
	private JButton boutonAlorsAller = new JButton("alorsAller");
	private JButton boutonPriorite = new JButton("priorite");
	private JButton boutonAller = new JButton("aller");
	private Color couleurRegles = Color.LIGHT_GRAY; 
	private JList<String> liste = new JList<String>();
	//le modele de la liste qui va accueillir de nouvelles sources a chaque changement de selection
	private DefaultListModel<String> listModel = new DefaultListModel<String>();
	private JComboBox<String> combo = new JComboBox<String>();
	//utilisation d'un pointeur sur la fenetre de sortie NoS
	private FenNos fenNoS; 
	private JMenuBar menuBar;

	//le constructeur
	PaletteNoS(FenNos f){
		super("Palette d'édition du NoS <"+f.getNoS().getNom()+">",
		     true, true, true, true);
		addInternalFrameListener(this);
		fenNoS=f;
		Dimension dimFen = new Dimension(350, 310);
	    getContentPane().setPreferredSize(dimFen); 
		//pour que les elements soient representes avec un fond opaque
		checkBox.setOpaque(true);
		boutonDemander.setOpaque(true);
		boutonEvaluer.setOpaque(true);
		boutonDeclencher.setOpaque(true);
		boutonAfficher.setOpaque(true);		
		//creation de l'element graphique pour le panneau ouest avec les mots cles pour les regles
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(7,1));		 //7lignes et 1 colonne
		panel.setPreferredSize(new Dimension(120, 160));
		//on place les boutons
		panel.add(boutonDemander);
		panel.add(boutonEvaluer);
		panel.add(boutonDeclencher);
		panel.add(boutonAfficher);
		panel.add(boutonAller);
		panel.add(boutonPriorite);
		panel.add(boutonAlorsAller);
		panel.setBackground(couleurRegles);
		panel.setOpaque(true);
		//ajout du panneau ouest dans l'interface graphique
		getContentPane().add( panel, BorderLayout.WEST);
		//affichage dans le panneau central de la liste des elements de la base
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
		//le panel2b concerne la partie nord.
		JPanel panel2b = new JPanel();
		panel2b.setLayout(new BoxLayout(panel2b, BoxLayout.X_AXIS));
		String comboBoxItems[] = { "Liste des nos", 
									"Liste des questions",
									"Liste des procédures",
									"Liste des messages", 
									"Liste des faits",
									"Liste des graphes" };
		//combo box
		DefaultComboBoxModel<String> cbm = new DefaultComboBoxModel<String>(comboBoxItems) ;
		combo.setModel(cbm);
		combo.setEditable(false);
		combo.addActionListener(this);
		//checkBox et combo au nord du panel
		checkBox.setActionCommand("cocheCheckBox");
		checkBox.addActionListener(this);
		checkBox.setSelected(true);
		panel2b.add(checkBox, BorderLayout.WEST);
		panel2b.add(combo, BorderLayout.CENTER);
		//panel2b au nord du paneau central
		getContentPane().add(panel2b, BorderLayout.NORTH);
	    //et on place la liste dans le panel2, optimise pour les grands elements
	    JScrollPane listPane1 = new JScrollPane(liste);
	    listPane1.setPreferredSize(new Dimension(250, 210));
	    //et on la place au panneau central
		panel2.add(listPane1, BorderLayout.CENTER);
		getContentPane().add(panel2, BorderLayout.CENTER);
		//creation de la liste des mots cles situee au sud de la fenetre
		JPanel panel3 = new JPanel();
		panel3.setLayout(new GridLayout(2,3));         //2lignes et 3 colonnes
		//on place les boutons
		panel3.add(boutonSi);
		panel3.add(boutonEt);
		panel3.add(boutonOu);
		panel3.add(boutonNon);
		panel3.add(boutonParOuv);
		panel3.add(boutonParFerm);
		panel3.setBackground(couleurRegles);
		panel3.setOpaque(true);
		//ajout du panneau au sud de l'interface graphique
		getContentPane().add( panel3, BorderLayout.SOUTH);
		//mise en place des menus
		installeMenus();
		//mise en service des actions a realiser sur chaque boutons
		registerEventListeners();
		//affichage de la liste des NoS, valeur par defaut dans la combo box
		afficheListeNoS();
		//ajustement a la taille necessaire apres qu'on ait rempli tous les composants
		pack();
	}

	private void installeMenus(){
		FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(fenNoS.menuNoS());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	//preparation des reponses aux actions sur la comboBox et la checkBox...
	public void actionPerformed(ActionEvent e) {
		//qui a envoye l'evenement ?
		String s = e.getActionCommand();
		//la combo box
		if (s.equals("comboBoxChanged") || s.equals("cocheCheckBox")) {
			switch (combo.getSelectedIndex()){
			case 0: afficheListeNoS();break;
			case 1: afficheListeQuestions();break;
			case 2: afficheListeProcs();break;
			case 3: afficheListeMessages();break;
			case 4: afficheListeFaits();break;
			case 5: afficheListeGraphes();break;
			}
		}

	}

	//registration listeners for all palette's objects
	private void registerEventListeners() {
		//en echo de l'action
		boutonDemander.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneActionDebutLigne("demander:");
				combo.setSelectedIndex(1);
			}
		});
		boutonEvaluer.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneActionDebutLigne("evaluer:");
				combo.setSelectedIndex(2);
			}
		});
		boutonDeclencher.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneActionDebutLigne("declencher:");
				combo.setSelectedIndex(5);
			}
		});	
		boutonAfficher.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneActionDebutLigne("afficher:");
				combo.setSelectedIndex(3);
			}
		});
		boutonAller.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegleDebutLigne("aller:");
				combo.setSelectedIndex(0);
			}
		});
		boutonPriorite.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" priorite: ");
			}
		});
		boutonAlorsAller.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" alorsAller:");
				combo.setSelectedIndex(0);
			}
		});
		boutonSi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegleDebutLigne("si:");
				combo.setSelectedIndex(4);
			}
		});
		boutonEt.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" ET");
			}
		});
		boutonOu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" OU");
			}
		});
		boutonNon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" NON(");
			}
		});
		boutonParOuv.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(" (");
			}
		});
		boutonParFerm.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				insereZoneRegle(")");
			}
		});

		//liste des nos, selon le cas :
		liste.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && liste.getSelectedValue() != null) {
					switch(combo.getSelectedIndex()){
					case 0:
						//on double clic sur un NoS : l'inserer dans les regles
						insereZoneRegle(" "+liste.getSelectedValue().toString());
						break;
					case 1:
						//on double clic sur une question : l'inserer dans les actions
						insereZoneAction(" "+liste.getSelectedValue().toString()+";");
						break;
					case 2:
						//on double clic sur le nom d'une procedure : l'evaluer
						insereZoneAction(" "+liste.getSelectedValue().toString()+";");
						break;
					case 3:
						//un message
						insereZoneAction(" "+liste.getSelectedValue().toString()+";");
						break;	
					case 4: 
						//un fait
						insereZoneRegle(" "+liste.getSelectedValue().toString());
						break;
					case 5:
						//un graphe
						insereZoneAction(" "+liste.getSelectedValue().toString()+";");
						break;
					}
				}
			}
		});

		//ici on inscrit l'action que l'on effectue lors de l'appui sur la touche d'echappement
		ActionListener actionListenerEsc = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		};
		//et on va enregistrer ce qui doit se passer si on appelle l'action ActionListener avec la touche d'echappement
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(actionListenerEsc, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void afficheListeQuestions() {
		listModel.clear();
		for (String nomEcran : fenNoS.getNoS().getBase().getListeQuestions()){
			listModel.addElement(nomEcran);
		}
		liste.setModel(listModel);
	}

	private void afficheListeMessages() {
		listModel.clear();
		for (String nomEcran : fenNoS.getNoS().getBase().getListeMessages()){
			listModel.addElement(nomEcran);
		}
		liste.setModel(listModel);
	}

	private void afficheListeGraphes(){
		listModel.clear();
		for (String nomListe : fenNoS.getNoS().getBase().getListeGraphes()){
			listModel.addElement(nomListe);
		}
		liste.setModel(listModel);
	}

	private void afficheListeFaits() {
		//A ce moment la, il faut ruser, car la zone d'edition contient le texte modifie
		//mais le NoS ne le sais pas ! et pour cause, pas d'evenement associe au changement de texte
		//il faut donc au prealable propager ce texte au niveau du NoS. Sinon, on ne peut pas recuperer la liste des faits attendus ou appeles
		listModel.clear();
		String actions = fenNoS.getNoS().getActions();
		fenNoS.getNoS().setActions(fenNoS.getZoneTexteActions().getText());

		if (checkBox.isSelected()){
			//liste locale des faits attendus
			for (String nomFait : fenNoS.getNoS().tousLesFaitsAttendus()){
				listModel.addElement(nomFait);
			}
		}
		else{
			//liste globale des faits appeles
			for (String nomFait : fenNoS.getNoS().getBase().getListeFaitsAppeles()){
				listModel.addElement(nomFait);
			}	
		}
		//on restitue l'etat avant l'operation
		fenNoS.getNoS().setActions(actions) ;
		liste.setModel(listModel);
	}	

	private void afficheListeNoS() {
		listModel.clear();
		if (checkBox.isSelected()){
			for (String nomNoS : fenNoS.getNoS().getBase().getListeNoS()){
				listModel.addElement(nomNoS);
			}
		}
		else{
			for (String nomNoS : fenNoS.getNoS().getBase().getListeNoS()){
				listModel.addElement(nomNoS);
			}	
		}
		liste.setModel(listModel);
	}

	private void afficheListeProcs() {
		listModel.clear();
		for (String nomProc : fenNoS.getNoS().getBase().getListeProcs()){
			listModel.addElement(nomProc);
		}
		liste.setModel(listModel);
	}

	private void insereZoneAction(String s){
		fenNoS.getZoneTexteActions().insert(s, fenNoS.getZoneTexteActions().getCaretPosition());
		fenNoS.getZoneTexteActions().grabFocus();
	}

	private void insereZoneRegle(String s){
		fenNoS.getZoneTexteRegles().insert(s, fenNoS.getZoneTexteRegles().getCaretPosition());
		fenNoS.getZoneTexteRegles().grabFocus();
	}

	private void insereZoneActionDebutLigne(String s){
		JTextArea zone = fenNoS.getZoneTexteActions();
		//si c'est pas vide, alors on place la chaine au prochain retour chariot.
		if(zone.getText().length()>0) 
			zone.append("\n"+s);
		else
			zone.append(s);
		zone.grabFocus();
		zone.setCaretPosition(zone.getDocument().getLength());
	}

	private void insereZoneRegleDebutLigne(String s){
		JTextArea zone = fenNoS.getZoneTexteRegles();
		//si c'est pas vide, alors on place la chaine au prochain retour chariot.
		if(zone.getText().length()>0){ //deja du texte dans l'edition
			if(!zone.getText().endsWith(";")){//derniere regle non terminee par un ;
				//on s'occupe du precedent
				zone.append(";\n"+s);
			}
			//derniere regle terminee
			else{
				zone.append("\n"+s);
			}
		}
		else{ //edition vierge
			zone.append(s); 
		}
		zone.setCaretPosition(zone.getDocument().getLength());
		fenNoS.getZoneTexteRegles().grabFocus();
	}

	//les intercepteurs d'evenement de la fenetre interne
	public void internalFrameActivated(InternalFrameEvent e){
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	public void internalFrameDeactivated(InternalFrameEvent e){
		((FenEdiNoS)Edi.nos().fen()).setMenuBar();
	}
	public void internalFrameClosed(InternalFrameEvent e){
		fenNoS.fermePalette();
	}
	public void internalFrameClosing(InternalFrameEvent e){
		ToolNos.fermeFen(this);
	}
	public void internalFrameDeiconified(InternalFrameEvent e){}
	public void internalFrameIconified(InternalFrameEvent e){}
	public void internalFrameOpened(InternalFrameEvent e){}
}
