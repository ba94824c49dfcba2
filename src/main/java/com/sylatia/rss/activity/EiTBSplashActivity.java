package com.sylatia.rss.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.model.EiTBSection;
import com.sylatia.rss.model.config.EiTBConfig;
import com.sylatia.rss.services.provider.EiTBConfigProvider;
import com.sylatia.rss.services.provider.IEiTBConfigProvider;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.dormedor.aam.LIApplication;
import com.dormedor.aam.activity.LISplashActivity;
import com.dormedor.aam.activity.preference.LIPreferencesActivity;
import com.dormedor.aam.model.config.LIConfig;
import com.dormedor.aam.model.config.LIViewDefinition;
import com.dormedor.aam.services.manager.LIViewManager;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class EiTBSplashActivity extends LISplashActivity {

	private final static String CLASSTAG = EiTBSplashActivity.class.getSimpleName();
	private final static String SCREEN_LABEL = "http://www.broadcaster.example/app/home";
	private LinearLayout btnContainer;

	private View.OnClickListener getBtnOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons are hidden once a language is picked.
				if (btnContainer != null) {
					btnContainer.setVisibility(View.GONE);
				}
				// The button tag holds the language code. true saves it to preferences.
				setLanguage(new Locale(v.getTag().toString()), true);
			}
		};
	}

	@Override
	protected void prepareHandler() {
		btnContainer = (LinearLayout) findViewById(R.id.splash_btns_container);
		// On the first run the language buttons are shown and nothing continues until one is
		// tapped. On later runs the stored language is applied at once and is not written back to
		// preferences.
		if (((EiTBApplication) getApplication()).isFirstTime(this)) {
			btnContainer.setVisibility(View.VISIBLE);

			Button btnEU = (Button) btnContainer.findViewById(R.id.splash_btn_eu);
			btnEU.setOnClickListener(getBtnOnClickListener());

			Button btnES = (Button) btnContainer.findViewById(R.id.splash_btn_es);
			btnES.setOnClickListener(getBtnOnClickListener());
		}
		else {
			btnContainer.setVisibility(View.GONE);
			setLanguage(new Locale(LIPreferencesActivity.getLanguage(this)), false);
		}
	}

	private void setLanguage(Locale language, boolean setPrefs) {

		if (language != null) {
			Locale.setDefault(language);
			Configuration conf = new Configuration();
			conf.locale = language;
			// The base context resources are updated so that strings load in the chosen language.
			// The application locale is set as well.
			getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
			((LIApplication) getApplication()).setLocale(language);
			if (setPrefs) {
				LIPreferencesActivity.setLanguage(this, language.getLanguage());
			}
		}
		((EiTBApplication) getApplication()).setFirstTime(this, false);

		// This must run after Locale.setDefault, because the configuration URL is built from
		// Locale.getDefault().
		this.prepareSegmentedSections(language.getLanguage());
	}

	@Override
	protected void clickListener() {
		splashView.setOnClickListener(null);
	}

	/**
	 * Monta la sección de noticias de forma segmentadora para que en la siguiente
	 * actividad se pueda seleccionar en euskera o en español
	 */
	private void prepareSegmentedSections(final String lang) {

		//Hay que obtener la configuración de EiTBSections
		try {
			EiTBConfigProvider provider = new EiTBConfigProvider(EiTBSplashActivity.this);
			provider.setShowLoadingDialog(true);
			// The timeouts are in milliseconds: 5 s to connect and 30 s on the socket, with 3
			// retries.
			provider.setTimeoutConnection(5000);
			provider.setTimeoutSocket(30000);
			provider.setTimeoutRetries(3);

			if (LIUtils.isHoneycombTablet(this)) {
				provider.setUrl(new URL("http://www.broadcaster.example/{LOCALE}/ws/mobile/getConfig/".replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage())));
			}
			else {
				provider.setUrl(new URL("http://www.broadcaster.example/{LOCALE}/ws/mobile/getConfig/".replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage())));
			}
			provider.setSectionsHandler(new IEiTBConfigProvider() {

				@Override
				public void sectionsDataReady(EiTBConfig eitbConfig) {

					LIConfig config = ((EiTBApplication) EiTBSplashActivity.this.getApplication()).getConfig();

					LIViewDefinition informativosViewDefinition;
					if (LIUtils.isHoneycombTablet(EiTBSplashActivity.this)) {
						//Bajo su key obtenemos el LIViewDefinition que hay que modificar para que sea segmentado
						informativosViewDefinition = config.getViewDefinition("InformativosTabletSegmentedView");
					}
					else {
						//Bajo su key obtenemos el LIViewDefinition que hay que modificar para que sea segmentado
						informativosViewDefinition = config.getViewDefinition("InformativosSegmentedView");
					}

					String informativosLabelControllers;
					String informativosViewControllers;
					// Only "eu" puts Gaur Egun first; every other language puts Teleberri first.
					// Labels and controllers are pipe-separated lists in the same order and with
					// the same count. On a tablet with "eu" the controllers are
					// "GaurEgunViewTablet|TeleberriViewTablet".
					if (lang.equals("eu")) {
						informativosLabelControllers = "Gaur Egun|Teleberri";
						informativosViewControllers = "GaurEgunView" + (LIUtils.isHoneycombTablet(EiTBSplashActivity.this) ? "Tablet" : "") + "|TeleberriView" + (LIUtils.isHoneycombTablet(EiTBSplashActivity.this) ? "Tablet" : "");
					}
					else {
						informativosLabelControllers = "Teleberri|Gaur Egun";
						informativosViewControllers = "TeleberriView" + (LIUtils.isHoneycombTablet(EiTBSplashActivity.this) ? "Tablet" : "") + "|GaurEgunView" + (LIUtils.isHoneycombTablet(EiTBSplashActivity.this) ? "Tablet" : "");
					}
					// Reajustamos los atributos segmentedLabels y viewControllers
					informativosViewDefinition.getAttributes().put("segmentedLabels", informativosLabelControllers);
					informativosViewDefinition.getAttributes().put("viewControllers", informativosViewControllers);

					// A null configuration is treated as a failed load. A toast is shown and the
					// activity finishes 5000 ms later, so the app does not go past the splash.
					if (eitbConfig != null) {
						EiTBSplashActivity.this.addNewsViewDefinitions(config, eitbConfig);

						if (LIUtils.isHoneycombTablet(EiTBSplashActivity.this)) {
							EiTBSplashActivity.this.addSportsViewDefinitions(config, eitbConfig);
							EiTBSplashActivity.this.addRadiosViewDefinitions(config, eitbConfig);
						}

						((EiTBApplication) EiTBSplashActivity.this.getApplication()).setEitbConfig(eitbConfig);

						//Tras todo esto seguimos con el flujo de la superclase
						EiTBSplashActivity.super.clickListener();
						// The splash flow only continues here, after the configuration has
						// arrived. clickListener() is overridden to clear the tap listener, and
						// prepareHandler() to ask for a language, so the superclass timing and tap
						// handling start only at this point.
						EiTBSplashActivity.super.prepareHandler();
					}
					else {
						//Si no hay conexión no se puede mostrar el splash ni se puede continuar, deberíamos 
						// mostrar un mensaje y morir.
						Toast.makeText(EiTBSplashActivity.this, R.string.network_unavailable, Toast.LENGTH_LONG).show();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								EiTBSplashActivity.this.finish();
							}
						}, 5000);
					}
				}
			});

			provider.execute();
		} catch (MalformedURLException e) {
			// A malformed URL is only logged. The callback never fires, so super.prepareHandler()
			// is never reached and the splash does not advance.
			e.printStackTrace();
		}
	}

	/**
	 * Añade la información de las vistas particulares para las principales secciones<br/>
	 * Lee las secciones de noticias de las que vamos a tomar noticias y añade una vista particular para cada una<br/>
	 * Tanbién añade la sección a la view definition segmentada especificda.
	 * 
	 * @param config
	 * @param eitbConfig
	 */
	protected void addNewsViewDefinitions(LIConfig config, EiTBConfig eitbConfig) {

		LIViewDefinition newsViewDefinition;
		if (LIUtils.isHoneycombTablet(this)) {
			//Bajo su key obtenemos el LIViewDefinition que hay que modificar para que sea segmentado
			newsViewDefinition = config.getViewDefinition("NewsTabletSegmentedView");
		}
		else {
			//Bajo su key obtenemos el LIViewDefinition que hay que modificar para que sea segmentado
			newsViewDefinition = config.getViewDefinition("NewsSegmentedView");
		}

		// With no sections, the News segmented view and the view definitions stay as they are.
		if (eitbConfig.getSections() != null && eitbConfig.getSections().size() > 0) {
			// Obtenemos los segmentedLabels y viewControllers
			String controllers = newsViewDefinition.getAttributes().get("viewControllers");
			String labelControllers = newsViewDefinition.getAttributes().get("segmentedLabels");

			// Leemos las secciones que cargó y les creamos las vistas
			Iterator<Map.Entry<String, EiTBSection>> it = eitbConfig.getSections().entrySet().iterator();
			while (it.hasNext()) {

				Map.Entry<String, EiTBSection> section = it.next();
				String viewName = section.getKey() + "View";

				// Excluimos la sección de deportes para tablet
				if ((controllers.contains(viewName) == false) && ((LIUtils.isHoneycombTablet(this) && (section.getKey().equals("deportes") == false)) || LIUtils.isHoneycombTablet(this) == false)) {
					// Each appended item ends with "|". The last separator is removed after the
					// loop.
					labelControllers = labelControllers.concat(section.getValue().getName() + "|");
					controllers = controllers.concat(viewName + "|");
				}
			}

			// Validación del contenido de los arrays
			if (LIUtils.hasValue(controllers) && LIUtils.hasValue(labelControllers)) {
				// en este caso el último | sobra
				if (labelControllers.lastIndexOf("|") == (labelControllers.length() - 1)) {
					// This drops only the final separator. Labels and controllers are trimmed
					// separately so both stay aligned.
					labelControllers = labelControllers.substring(0, labelControllers.length() - 1);
				}
				if (controllers.lastIndexOf("|") == (controllers.length() - 1)) {
					controllers = controllers.substring(0, controllers.length() - 1);
				}
				// Reajustamos los atributos segmentedLabels y viewControllers
				newsViewDefinition.getAttributes().put("segmentedLabels", labelControllers);
				newsViewDefinition.getAttributes().put("viewControllers", controllers);

				Log.d(CLASSTAG, "Se añaden los siguientes labelsControllers (" + labelControllers + ") a la segmentedView: " + newsViewDefinition.getName());
				Log.d(CLASSTAG, "Se añaden los siguientes controllers       (" + controllers + ") a la segmentedView: " + newsViewDefinition.getName());
			}

			//Ahora que ya tenemos en las secciones leídas, buscamos las definiciones vacías y las completamos
			it = eitbConfig.getSections().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, EiTBSection> section = it.next();

				String viewName = section.getKey() + "View";

				//Revisamos el tipo de la sección para saber si tiene que ser de formato foto especial o normal
				// Excluimos la sección de deportes para tablet
				if ((LIUtils.isHoneycombTablet(this) && (section.getKey().equals("deportes") == false)) || LIUtils.isHoneycombTablet(this) == false) {
					// Sections of type "fotos" use the photo template. All others use the feed
					// template.
					if (section.getValue().getType().equals("fotos")) {
						config.getViewDefinitions().put(viewName, createPhotoViewSectionDefinition(config, viewName));
					}
					else {
						config.getViewDefinitions().put(viewName, createViewSectionDefinition(config, viewName));
					}
				}
			}
		}
	}

	private void addSportsViewDefinitions(LIConfig config, EiTBConfig eitbConfig) {

		LIViewDefinition newsViewDefinition;

		//Bajo su key obtenemos el LIViewDefinition que hay que modificar para que sea segmentado
		newsViewDefinition = config.getViewDefinition("SportsTabletSegmentedView");

		if (eitbConfig.getSections() != null && eitbConfig.getSections().size() > 0) {
			// Obtenemos los segmentedLabels y viewControllers
			String controllers = newsViewDefinition.getAttributes().get("viewControllers");
			String labelControllers = newsViewDefinition.getAttributes().get("segmentedLabels");

			// Leemos las secciones que cargó y les creamos las vistas
			Iterator<Map.Entry<String, EiTBSection>> it = eitbConfig.getSections().entrySet().iterator();
			while (it.hasNext()) {

				Map.Entry<String, EiTBSection> section = it.next();
				String sport = section.getKey().toString();
				EiTBSection sectionElement = section.getValue();
				String videoSportsViewName = sport + "View";

				// Incluimos la sección de deportes para tablet
				if ((controllers.contains(videoSportsViewName) == false) && (sport.equals("deportes") || sectionElement.getType().equals("videos") || sectionElement.getType().equals("fotos"))) {
					if (sectionElement.getType().equals("videos")) {
						// For "videos" sections the suffix goes after "View", so key "x" gives
						// "xViewvideo". The same name is rebuilt below and must match.
						videoSportsViewName = videoSportsViewName.concat("video");
					}
					labelControllers = labelControllers.concat(section.getValue().getName() + "|");
					controllers = controllers.concat(videoSportsViewName + "|");
				}
			}

			// Validación del contenido de los arrays
			if (LIUtils.hasValue(controllers) && LIUtils.hasValue(labelControllers)) {
				// en este caso el último | sobra
				if (labelControllers.lastIndexOf("|") == (labelControllers.length() - 1)) {
					labelControllers = labelControllers.substring(0, labelControllers.length() - 1);
				}
				if (controllers.lastIndexOf("|") == (controllers.length() - 1)) {
					controllers = controllers.substring(0, controllers.length() - 1);
				}
				// Reajustamos los atributos segmentedLabels y viewControllers
				newsViewDefinition.getAttributes().put("segmentedLabels", labelControllers);
				newsViewDefinition.getAttributes().put("viewControllers", controllers);

				Log.d(CLASSTAG, "Se añaden los siguientes labelsControllers (" + labelControllers + ") a la segmentedView: " + newsViewDefinition.getName());
				Log.d(CLASSTAG, "Se añaden los siguientes controllers       (" + controllers + ") a la segmentedView: " + newsViewDefinition.getName());
			}

			//Ahora que ya tenemos en las secciones leídas, buscamos las definiciones vacías y las completamos
			it = eitbConfig.getSections().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, EiTBSection> section = it.next();

				String sport = section.getKey().toString();
				EiTBSection sectionElement = section.getValue();
				String videoSportsViewName = section.getKey() + "View";

				//Revisamos el tipo de la sección para saber si tiene que ser de formato foto especial o normal
				// Incluimos la sección de deportes o videos para tablet
				if (sport.equals("deportes") || sectionElement.getType().equals("videos") || sectionElement.getType().equals("fotos")) {
					if (sectionElement.getType().equals("videos")) {
						videoSportsViewName = videoSportsViewName.concat("video");
					}

					if (section.getValue().getType().equals("fotos")) {
						config.getViewDefinitions().put(videoSportsViewName, createPhotoViewSectionDefinition(config, videoSportsViewName));
					}
					else {
						config.getViewDefinitions().put(videoSportsViewName, createSportViewSectionDefinition(config, videoSportsViewName));
					}
				}
			}
		}
	}

	/**
	 * Añade la información de las vistas particulares para las emisoras de radio<br/>
	 * Lee las emisoras cargadas y añade una vista particular para cada una<br/>
	 * Tanbién añade la emisora a la view definition segmentada especificda.
	 * 
	 * @param config
	 * @param eitbConfig
	 */
	protected void addRadiosViewDefinitions(LIConfig config, EiTBConfig eitbConfig) {

		LIViewDefinition newsViewDefinition;
		//Bajo su key obtenemos el LIViewDefinition que hay que modificar para que sea segmentado
		newsViewDefinition = config.getViewDefinition("RadioTabletSegmentedView");

		if (eitbConfig.getStations() != null && (eitbConfig.getStations().isEmpty() == false)) {
			// Obtenemos los segmentedLabels y viewControllers
			String controllers = newsViewDefinition.getAttributes().get("viewControllers");
			String labelControllers = newsViewDefinition.getAttributes().get("segmentedLabels");

			// Leemos las emisoras que cargó y les creamos las vistas
			for (EiTBEmisora emisora : eitbConfig.getStations()) {
				// Spaces are removed only from the view name. "Radio Uno" gives
				// "RadioUnoTabletView", while the label keeps "Radio Uno". Two titles that differ
				// only in spaces map to the same view.
				String viewName = emisora.getTitle().replaceAll(" ", "");
				viewName += "TabletView";
				if (controllers.contains(viewName) == false) {
					labelControllers = labelControllers.concat(emisora.getTitle() + "|");
					controllers = controllers.concat((viewName) + "|");
				}
			}

			// Validación del contenido de los arrays
			if (LIUtils.hasValue(controllers) && LIUtils.hasValue(labelControllers)) {
				// en este caso el último | sobra
				if (labelControllers.lastIndexOf("|") == (labelControllers.length() - 1)) {
					labelControllers = labelControllers.substring(0, labelControllers.length() - 1);
				}
				if (controllers.lastIndexOf("|") == (controllers.length() - 1)) {
					controllers = controllers.substring(0, controllers.length() - 1);
				}
				// Reajustamos los atributos segmentedLabels y viewControllers
				newsViewDefinition.getAttributes().put("segmentedLabels", labelControllers);
				newsViewDefinition.getAttributes().put("viewControllers", controllers);

				Log.d(CLASSTAG, "Se añaden los siguientes labelsControllers (" + labelControllers + ") a la segmentedView: " + newsViewDefinition.getName());
				Log.d(CLASSTAG, "Se añaden los siguientes controllers       (" + controllers + ") a la segmentedView: " + newsViewDefinition.getName());
			}

			//Ahora que ya tenemos las emisoras leídas, buscamos las definiciones vacías y las completamos
			for (EiTBEmisora emisora : eitbConfig.getStations()) {

				String viewName = emisora.getTitle().replaceAll(" ", "");
				viewName += "TabletView";

				// The view name is derived exactly as in the loop above, so each listed controller has a
				// definition.
				config.getViewDefinitions().put(viewName, createViewRadioSectionDefinition(config, viewName, emisora));
			}
		}
	}

	private LIViewDefinition createViewRadioSectionDefinition(LIConfig config, String viewName, EiTBEmisora emisora) {

		LIViewDefinition viewSectionDefinition;
		LIViewDefinition viewTemplateDefinition;

		// Only the station with id "musika" uses the music template. stationID links the view to
		// its station.
		if (emisora.getId().equals("musika")) {
			viewTemplateDefinition = config.getViewDefinition("MusikaRadioTabletTemplateView");
		}
		else {
			viewTemplateDefinition = config.getViewDefinition("FeedRadioTabletTemplateView");
		}

		//Clonamos
		viewSectionDefinition = new LIViewDefinition(LIUtils.duplicateMap((HashMap) viewTemplateDefinition.getAttributes()));

		//Completamos los datos nuevos
		viewSectionDefinition.getAttributes().put("name", viewName);
		viewSectionDefinition.getAttributes().put("stationID", emisora.getId());

		Log.d(CLASSTAG, "Se crea una nueva viewDefinition: " + viewSectionDefinition.getName() + " - " + viewSectionDefinition.getType());

		return viewSectionDefinition;
	}

	/**
	 * Crea una ViewDefinition a partir de la template dada por parámetro
	 * 
	 * @param config
	 * @param viewName
	 * @return
	 */
	private LIViewDefinition createViewSectionDefinition(LIConfig config, String viewName) {

		LIViewDefinition viewSectionDefinition;
		//Obtenemos la definición del TemplateView
		LIViewDefinition viewTemplateDefinition;
		if (LIUtils.isHoneycombTablet(this)) {
			viewTemplateDefinition = config.getViewDefinition("FeedTabletTemplateView");
		}
		else {
			viewTemplateDefinition = config.getViewDefinition("FeedTemplateView");
		}

		//Clonamos
		viewSectionDefinition = new LIViewDefinition(LIUtils.duplicateMap((HashMap) viewTemplateDefinition.getAttributes()));

		//Completamos los datos nuevos
		viewSectionDefinition.getAttributes().put("name", viewName);

		Log.d(CLASSTAG, "Se crea una nueva viewDefinition: " + viewSectionDefinition.getName() + " - " + viewSectionDefinition.getType());

		return viewSectionDefinition;
	}

	/**
	 * Crea una ViewDefinition a partir de la template dada por parámetro
	 * 
	 * @param config
	 * @param viewName
	 * @return
	 */
	private LIViewDefinition createSportViewSectionDefinition(LIConfig config, String viewName) {

		LIViewDefinition viewSectionDefinition;
		//Obtenemos la definición del TemplateView
		LIViewDefinition viewTemplateDefinition = config.getViewDefinition("SportsFeedTabletTemplateView");
		//Clonamos
		viewSectionDefinition = new LIViewDefinition(LIUtils.duplicateMap((HashMap) viewTemplateDefinition.getAttributes()));

		//Completamos los datos nuevos
		viewSectionDefinition.getAttributes().put("name", viewName);

		Log.d(CLASSTAG, "Se crea una nueva viewDefinition: " + viewSectionDefinition.getName() + " - " + viewSectionDefinition.getType());

		return viewSectionDefinition;
	}

	/**
	 * Crea una ViewDefinition a partir de la template dada por parámetro
	 * 
	 * @param config
	 * @param viewName
	 * @return
	 */
	private LIViewDefinition createPhotoViewSectionDefinition(LIConfig config, String viewName) {

		LIViewDefinition viewSectionDefinition;
		//Obtenemos la definición del TemplateView
		LIViewDefinition viewTemplateDefinition;
		if (LIUtils.isHoneycombTablet(this)) {
			viewTemplateDefinition = config.getViewDefinition("PhotoFeedTabletTemplateView");
		}
		else {
			viewTemplateDefinition = config.getViewDefinition("PhotoGalleryFeedView");
		}
		//Clonamos
		viewSectionDefinition = new LIViewDefinition(LIUtils.duplicateMap((HashMap) viewTemplateDefinition.getAttributes()));

		//Completamos los datos nuevos
		viewSectionDefinition.getAttributes().put("name", viewName);

		Log.d(CLASSTAG, "Se crea una nueva viewDefinition: " + viewSectionDefinition.getName() + " - " + viewSectionDefinition.getType());

		return viewSectionDefinition;
	}

	/**
	 * Siguiente actividad a ejecutar que se ejecuta cuando se acaba el timer
	 */
	protected Runnable	startForeignLanguageActivity	= new Runnable() {

														public void run() {
															startForeignLanguageActivity();
														}
													};

	/**
	 * Programa el salto a la vista de idiomas extranjeros, al tocar o al acabar el tiempo del splash
	 */
	@SuppressWarnings("unused")
	private void openForeignLanguageActivity() {

		//Apuntamos al click listener para que salte a la siguiente actividad si tocas en cualquier sitio
		splashView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both a tap and the timer post the same runnable. startForeignLanguageActivity
				// removes any pending post, so the activity is started only once.
				handler.post(startForeignLanguageActivity);
			}
		});

		//Esperamos el tiempo del splash y ejecutamos
		handler.postDelayed(startForeignLanguageActivity, this.getSplashTime());
	}

	/**
	 * Abre la vista de idiomas extranjeros al tocar o al acabar el tiempo del splash
	 */
	private void startForeignLanguageActivity() {

		//Quitamos cualquier ejecución pendiente
		this.handler.removeCallbacks(startForeignLanguageActivity);

		//Vamos a la vista de idiomas extranjeros
		Intent intent;
		intent = LIViewManager.getView(this, LIUtils.isHoneycombTablet(this) ? "ForeignTabletSegmentedView" : "ForeignLanguageSegmentedView");
		// If no view is found, the splash stays open.
		if (intent != null) {
			// CLEAR_TOP together with finish() keeps the splash out of the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// activityStart is paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
		// Aquí enviamos el tracking de la Screen "App Home"
		Log.d(CLASSTAG, "GoogleAnalyticsTracker.sendView: " + SCREEN_LABEL);

		Tracker trackerInstance = EasyTracker.getInstance(this);
		// "&cd" sets the screen name, so the app view sent below is recorded under SCREEN_LABEL.
		trackerInstance.set("&cd", SCREEN_LABEL);
		trackerInstance.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
