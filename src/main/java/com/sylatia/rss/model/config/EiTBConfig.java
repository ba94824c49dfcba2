/*
 * In-memory app configuration: sections, stations, one TV station, TV, radio and home category
 * maps, two maps keyed by news ID, and home and sport banner lists. It is a plain container.
 * Getters return the live collections and setters replace them, so a caller that changes a
 * returned map or list changes the configuration itself.
 */
package com.sylatia.rss.model.config;

import com.sylatia.rss.model.EiTBEmisora;
import com.sylatia.rss.model.EiTBSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EiTBConfig {

	/**
	 * LinkedHashMap keeps insertion order, so iterating sections or any category map returns
	 * entries in the order they were added.
	 */
	private Map<String, EiTBSection> sections = new LinkedHashMap<String, EiTBSection>();
	private List<EiTBEmisora> stations = new ArrayList<EiTBEmisora>();
	/**
	 * Stays null until setTVstation is called.
	 */
	private EiTBEmisora TVstation;
	private Map<String, String> categoriesTV = new LinkedHashMap<String, String>();
	private Map<String, String> categoriesRadio = new LinkedHashMap<String, String>();
	private Map<String, String> categoriesHome = new LinkedHashMap<String, String>();
	/**
	 * These two are plain HashMaps with no defined iteration order, so they fit lookups by key
	 * only.
	 */
	private Map<String, String> idInformativos = new HashMap<String, String>();
	private Map<String, String> gaInformativos = new HashMap<String, String>();
	private List<String> homeBanners = new ArrayList<String>();
	private List<String> sportBanners = new ArrayList<String>();

	public EiTBConfig() {
		super();
	}

	public Map<String, EiTBSection> getSections() {
		return sections;
	}

	/**
	 * Setters replace the collection outright. Passing null makes the matching getter return null
	 * instead of an empty collection.
	 */
	public void setSections(Map<String, EiTBSection> sections) {
		this.sections = sections;
	}

	public List<EiTBEmisora> getStations() {
		return stations;
	}

	public void setStations(List<EiTBEmisora> stations) {
		this.stations = stations;
	}

	public EiTBEmisora getTVstation() {
		return TVstation;
	}

	public void setTVstation(EiTBEmisora tVstation) {
		TVstation = tVstation;
	}

	public Map<String, String> getCategoriesTV() {
		return categoriesTV;
	}

	public void setCategoriesTV(Map<String, String> categoriesTV) {
		this.categoriesTV = categoriesTV;
	}

	public Map<String, String> getCategoriesRadio() {
		return categoriesRadio;
	}

	public void setCategoriesRadio(Map<String, String> categoriesRadio) {
		this.categoriesRadio = categoriesRadio;
	}

	public Map<String, String> getCategoriesHome() {
		return categoriesHome;
	}

	public void setCategoriesHome(Map<String, String> categoriesHome) {
		this.categoriesHome = categoriesHome;
	}

	public Map<String, String> getIdInformativos() {
		return idInformativos;
	}

	public void setIdInformativos(Map<String, String> idInformativos) {
		this.idInformativos = idInformativos;
	}

	public Map<String, String> getGaInformativos() {
		return gaInformativos;
	}

	public void setGaInformativos(Map<String, String> gaInformativos) {
		this.gaInformativos = gaInformativos;
	}

	public void setHomeBanners(List<String> homeBanners) {
		this.homeBanners = homeBanners;
	}
	
	public List<String> getHomeBanners() {
		return homeBanners;
	}
	
	public void setSportBanners(List<String> sportBanners) {
		this.sportBanners = sportBanners;
	}
	
	public List<String> getSportBanners() {
		return sportBanners;
	}
}
