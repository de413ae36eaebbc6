/*
 * Holds a startup configuration as a tree of plain public-field objects. The top-level
 * StartUpModel points to nested holders for version data, server paths, per-service settings,
 * theme colors and geographic mapping. Every leaf value is a String, including flags, intervals
 * and times, so readers parse and compare them themselves. There are no setters or checks: code
 * fills the fields directly and reads them back. The only logic sits in UGC and ColorTheme, whose
 * getters turn null or empty values into fixed defaults.
 */
package com.zalnodex.network.model.motherlode.startup;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StartUpModel {
	public ActionScheme actionScheme;
	public LastUpdateDate lastUpdateDate;
	public Version version;
	/**
	 * geoMapping, welcomeImages and brandWheel start as empty lists, so reading them before they
	 * are filled yields no entries rather than null. videoQuality and actionliveSchedule have no
	 * initializer and stay null until assigned.
	 */
	public List<Country> geoMapping = new ArrayList<>();
	public List<WelcomeImage> welcomeImages = new ArrayList<>();
	public ArrayList<BrandWheel> brandWheel = new ArrayList<>();
	public ServerPath serverPath;
	public Archive archive;
	public ApiCacheTime apiCacheTime;
	public List<VideoQuality> videoQuality;
	public OsVersionInfo osVersionInfo;
	public LandingLogo landingLogo;
	public Service service;
	public List<ActionLiveSchedule> actionliveSchedule;
	public Theme theme;

	public static class Archive {
		public String startFromDay;
	}
	
	public static class LastUpdateDate {
		public String startup;
		public String sideMenu;
		public String adTag;
	}
	
	public static class Crm {
		public String path;
		public String enable;
		public String version;
		public String showTime;
	}
	
	public static class BrandWheel {
		public String displayImage;
		public String action;
	}
	
	public static class LandingLogo {
		public String path;
		public String updateDate;
	}
	
	public static class VideoQuality {
		public String name;
		public String quality;
	}
	
	/**
	 * Country, Region and Dma implement Serializable together because Java serialization of a
	 * Country walks into its Dma and its Region list. If either nested type dropped the interface,
	 * writing a Country with those fields set would fail with NotSerializableException.
	 */
	public static class Country implements Serializable{
		public String countryName;
		public String countryCode;
		public Dma dma; //the default dma of the country
		public String supportCn; //is support cna mapp
		public List<Region> regionList = new ArrayList<>();
	}

	public static class Region implements Serializable{
		public String name;
		public String code;
		public Dma dma;
	}
	
	/**
	 * The three codes default to the empty string, so a Dma built without data never hands out
	 * null for CC, S or D unless a caller assigns null.
	 */
	public static class Dma implements Serializable{
		public String CC = ""; //country mapping
		public String S = ""; //state
		public String D = "";  //dma
	}
	
	public static class ActionScheme {
		public JockeyClub jockeyClub;
	}
	
	public static class JockeyClub {
		public String iOSTarget;
		public String iOSInstallPath;
		public String androidTarget;
		public String androidInstallPath;
		public String tncUrl;
	}
	
	public static class Version {
		public String minVer;
		public String curVer;
		/**
		 * appStoreUrl and currentVer default to the empty string, while minVer and curVer start as
		 * null.
		 */
		public String appStoreUrl = "";
		public String currentVer="";
	}
	
	public static class OsVersionInfo {
		public String enable;
		public String showLessThan;
		public String showGreaterThan;
		public String message;
		public String interval;
	}
	
	public static class ServerPath {
        public UsContactInfo usContactInfo;
		public String imgUrl;
		public String apiUrl;
		public String aboutUsSimplified;
		public String aboutUsTraditional;
		public String tncSimplified;
		public String tncTraditional;
		public String tncUrl;
		public String reportUrl;
		public String reportPhone;
		public String internalLogUrl;
		public String adEmail;
		public String adContact;
		public String adServiceHours;
		public String ngsTncUrl;
		public String ngsMemberShipUrl;
		public String ngsLogUrl;
	}

    public static class UsContactInfo {
        public String email;
        public String fax;
        public String hotline;
    }

	/**
	 * Each member groups the settings of one service. Any holder left unassigned is null, so
	 * readers must check it before touching its fields.
	 */
	public static class Service {
	    public UserSegment userSegment;
	    public Geo geo;
	    public Gt gt;
	    public Ga ga;
	    public Firebase firebase;
	    public Fabric fabric;
	    public Crm crm;
	    public BeaconGroup beaconGroup;
	    public CyPhyBeacon cyPhyBeacon;
	    public Beacon beacon;
	    public Comscore comscore;
	    public ADECCoupon adecCoupon;
	    public ADEC adec;
	    public OMO omo;
	    public Lotame lotame;
	    public Parsely parsely;
	    public Krux krux;
	    public Pixel pixel;
	    public PixelEvent pixelEvent;
	    public UGC ugc;
	    public PixelVideo pixelVideo;
	    public ToggleTWNEXTButton toggleTWNEXTButton;
	}
	
	public static class Parsely {
	    public String enable;
	}

	public static class Krux {
	    public String enable;
	}

	public static class Lotame {
	    public String enable;
	}
	
	public static class OMO {
	    public String enable;
	}
	
	public static class ADEC {
	    public String loginPath;
	}
	
	public static class ADECCoupon {
	    public String enable;
	    public String api;
	    public String interval;
	    public String auth;
	}
	
	public static class Comscore {
	    public String enable;
	}

	public static class Beacon {
	    public String enable;
	}
	public static class ToggleTWNEXTButton{
		public String displayImage;
		public String displayName;
		public String enable;
		public String path;
	}
	public static class CyPhyBeacon {
	    public String enable;
	    @Deprecated
		public String successInterval;
	    @Deprecated
		public String failInterval;
	    public String isEnableAutoEnabledBlueToothService;
	    public String isEnableDisplayedBlueToothDialog;
	}
	
	public static class PixelEvent{
		public String enable;
		public String path;
	}
	
	public static class Pixel{
		public String enable;
		public String path;
	}
	
	public static class PixelVideo{
		public String enable;
		public String path;
	}

    public static class UGC{
        public String apiUrl;
        public String tncUrl;

        /**
         * TextUtils.isEmpty treats null and zero length alike, so an absent or blank apiUrl falls
         * back to the built-in address. Only a non-empty value replaces it.
         */
        public String getApiUrl() {
            return !TextUtils.isEmpty(apiUrl) ? apiUrl : "http://ugcapi.example/ugc";
        }

        /**
         * Normalises null to the empty string, so callers can test the length without a null
         * check.
         */
        public String getTncUrl() {
            return !TextUtils.isEmpty(tncUrl) ? tncUrl : "";
        }
    }
	public static class BeaconGroup {
	    public String path;
	}

	public static class Fabric {
	    public String enable;
	}
	
	public static class Firebase {
	    public String enable;
	}

	public static class Gigya {
	    public String providers;
	}
	
	public static class Gt {
	    public String enable;
	}
	
	public static class Ga {
		public String enableSampling;
	    public String enable;
	    public String sampleRate;
	}

	public static class Geo {
	    public String enable;
		public String path;
	    public String interval;
	}
	
	public static class UserSegment {
	    public String enable;
		public String path;
	    public String interval;
	}

	public static class ApiCacheTime {
		public String startup;
		public String breakingNews;
	}
	
	public static class ActionLiveSchedule {
		public String menuId;
		public String displayImage;
		public String startTime;
		public String endTime;
	}
	
	public static class CouponCategories {
		public List<CouponCategory> CouponCategories;
	}
	
	public static class CouponCategory {
		public String value;
		public String name;
		public String image;
	}
	
	/**
	 * All three lists start empty, so a Theme with nothing added gives no entries rather than
	 * null.
	 */
	public static class Theme {
		public List<ColorTheme> menu = new ArrayList<>();
		public List<ColorTheme> brand = new ArrayList<>();
		public List<ColorTheme> category = new ArrayList<>();
	}
	
	public static class ColorTheme {
		public String id;
		public String menuId;
		public String brandId;
		public String textColor;
		public String bgColor;
		public String splashBgColor;

		/**
		 * A null or empty id becomes "default", so the result is never null or blank.
		 */
		public String getId() {
			return !TextUtils.isEmpty(id) ? id : "default";
		}

		public String getBgColor() {
			return !TextUtils.isEmpty(bgColor) ? bgColor : "";
		}

		/**
		 * Unlike the other getters here, this one passes the raw field through, so it may return
		 * null or an empty string.
		 */
		public String getSplashBgColor() {
			return splashBgColor;
		}

		public String getTextColor() {
			return !TextUtils.isEmpty(textColor) ? textColor : "";
		}

		/**
		 * A null or empty brandId reads as "1"; for example, a theme whose brandId was never set
		 * returns "1".
		 */
		public String getBrandId() {
			return !TextUtils.isEmpty(brandId) ? brandId : "1";
		}
	}
	
	public static class WelcomeImage {
		public String startShow;
		public String endShow;
		public String updateDate;
		public String validStart;
		public String validEnd;
		public String path;
	}

}
