/*
 * Sorts the installed applications into spy, warning and ordinary groups and publishes the results
 * through static lists shared with the rest of the app. Each start command reloads the package
 * snapshot and preferences, then runs one scan directly; bound clients reach the same instance
 * through the binder. A scan checks each app against system, ignore, safe and block lists,
 * collects a fixed set of sensitive permissions, scores warned apps and demotes those below a
 * threshold, swaps permission names for display labels, and saves the group counts and scan time
 * in preferences.
 */
package com.evrofen.free;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScannerService extends Service
{
	static boolean scanEnabled = true;
	static boolean ignoreSystemApps = true;
	static boolean scanInProgress = false;
	
	/**
	 * Packages whose sensitive permissions score at least 7; replaced by a new list at the start
	 * of each scan, so a reference taken earlier keeps the previous results.
	 */
	static List<String> warnApps = new ArrayList();
	/**
	 * Packages whose name exactly equals a block-list entry; these go into neither warnApps nor
	 * allApps.
	 */
	static List<String> spyApps =  new ArrayList();
	/**
	 * Packages not flagged: skipped system apps, ignored or safe-listed apps, apps with no matched
	 * permission, and warned apps demoted by score.
	 */
	static List<String> allApps = new ArrayList();
	
	/**
	 * Packages skipped through the user's ignore list or a safe-list prefix; each of them is also
	 * in allApps.
	 */
	static List<String> ignoredApps = new ArrayList();
		
	/**
	 * Comma-separated ignore list from preferences; a package counts as ignored when its name
	 * followed by a comma occurs anywhere in the string, and null means nothing is ignored.
	 */
	String ignoreList = null;
 	
    /**
     * Per package, the matched sensitive permissions; after a scan the values hold display labels
     * instead of permission names. Only apps that passed the skip checks and requested at least
     * one listed permission get an entry.
     */
    static HashMap<String, ArrayList<String>> permissionsByPackage = new HashMap();

	/**
	 * These three are evaluated once at class load, while the lists are still empty, so each
	 * starts at 0; runScan refreshes allAppCount after each scan.
	 */
	static int allAppCount = allApps.size();
	static int spyAppCount = spyApps.size();
	static int warnAppCount = warnApps.size();
	
	/**
	 * Both are set in onStartCommand before runScan, which depends on them.
	 */
	PackageManager packageManager;
	SharedPreferences prefs;
	
	/**
	 * Snapshot of installed apps taken at each start command; the scan walks only this list.
	 */
	List<ApplicationInfo> installedApps;
	
	
	// Falls back to index 0 when the item is not in the array.
 	private static int indexOfString(String[] strings, String item) {
        // Linear search with equals; the scan only looks up names that were filtered against this
        // same array, so a real index is found there.
        int index = 0;
        for (; index < strings.length; index++) {
            if (strings[index].equals(item)) return index;
        }
        return 0;
    }
	
	/**
	 * Resets every shared result, then checks each installed app in the order system flag, ignore
	 * list, safe list, block list, permissions; the first three end an app's checks early. Must
	 * run after onStartCommand has set packageManager, installedApps, prefs, ignoreList and
	 * AntiSpyActivity.defaultPrefs.
	 */
	private void runScan()  {
		// Fresh collections each run, so nothing from an earlier scan carries over into this one.
		warnApps = new ArrayList();
		spyApps = new ArrayList();
		allApps = new ArrayList();
		permissionsByPackage = new HashMap();
		ignoredApps = new ArrayList();
		
        // Exact package names treated as spyware; matching uses equals, so only an identical name
        // counts.
        List<String> blackList = Arrays.asList("com.emx.call", "com.emx.picvid", "com.emx.picvid2", "com.emx.servicesnew", "com.emx.sms", "com.bec.AutocallHandel", "com.android.AutocallHandel", "com.spybubble", "security.Phone", "com.dlp.SMSReplicator", "com.radio", "com.smartphone", "com.securephone", "com.sbradio", "com.retina22.ms6", "com.rxs21a.android", "com.vvt.android.syncmanager", "com.thespyja", "com.uas.smscontrolfree", "com.uas.smscontrol", "com.paternalcontrol.sms_calls_calendar_history", "edu.snc.android.spyingdroid", "com.bustedbooks.spyapp", "com.spyonyourboyfriend", "com.spyonyourwife", "com.spyonyourkids", "net.maxicom.android.gpsspyplus", "com.fsp.android.c", "ru.intech.uonmap", "com.systemsecurity6.gms", "com.appspot.swisscodemonkeys.steam", "org.android.system.SMSReceiver", "com.gone60.gone60", "com.mobilefonex.mobilebackup", "com.dlp.SMSReplicatorSecret", "com.androidapp.pdaspy.apk", "com.androidapp.conflite.apk", "net.mobilemonkeys.shadow.stealthsms", "net.mobilemonkeys.locate", "net.bluetoothservice", "net.resourcemanager", "com.ww.assetprotect", "com.mmtechco.mobileminder", "net.freegps.tracker.free", "org.and.dev.gravitymobilespy", "com.emx.recordercpy", "com.emx.smsff", "com.emx.smsf", "com.emx.smsf1", "org.gtmedia.seekdroid", "com.accutracking", "com.cooshare.www.httpconn", "com.android.security", "com.device.system", "phone.Security", "com.four.superMariowallpapers", "com.nnew.GTAHDBackground", "de.mobinauten.smsspydeluxe", "com.android.system", "com.androuniverse.mspy", "waterfall3dLive.boa.liveWPcube", "com.retina.mobileSpyInfo", "ru.intech.uonmap.light", "ru.intech.trackerplus.light", "ru.intech.trackerplus", "org.secure.sms", "fa.lin.ero", "com.software.android.install", "com.sivartech.spyphone", "com.androuniverse.easyspy", "com.androuniverse.easyspyvideo", "com.androuniverse.msurveillancefree", "com.androuniverse.msurveillance", "app.gps_find_thisphone", "app.gps.tracker.sosfree", "com.smartphones", "com.hostmodule.networking", "com.mobile.acore", "com.system.display2", "com.google.gps.service", "com.stealthSMS.stealthSMS", "com.mobile.display2", "com.CellTracker.Lite", "com.spyphone1", "com.zoemob.phoneLocator", "com.mobilephonelocator.android", "com.system.kernel", "com.mobileprotector.app5.light", "com.mobileprotector.app4.light", "com.mobileprotector.app3.light", "com.mobilecontrol.cellphone", "service.sms.android", "com.bluumi.spycontrol", "smsservice.find.me", "com.android.systemsecurity", "com.androidp.mail", "com.gizmoquip.smstracker", "com.zeesoftware.emailnytexts", "com.call_sms_tracker_simple", "com.local_cell_tracker", "com.studio.sp2", "com.locationlabs.finder.sprint", "com.fibercode.familytracker", "p46.GPSTracking.Android", "AndroidHT.Workspace", "com.cheatingspousetracker", "mangymonkey.bytemelite", "mangymonkey.byteme", "com.GreenRobotStudios.SMSForwarder", "com.google.android.lifestyle", "com.backupdata4.light", "com.backupdata5.light", "com.backupdata6.light", "com.phonespy0074.light", "com.spyphone2", "de.android.tools", "com.updateszxt", "com.spinXbackup.backupApp", "com.example.android.service", "com.greenalp.RealtimeTracker", "com.lsdroid.cerberus", "com.notlsdroid.cerberus", "com.spyphone3", "com.gpsblade.mglTrial", "com.mobilegpslocator.CellPhoneTracker", "com.mobilegpslocator.FamilyLocator", "com.kytephone.familylocator", "com.kytephone", "com.kytephone.guest", "com.rvo.plpro", "com.mobiucare.client.skt", "com.mobiucare.client", "com.mobiucare.kid", "com.zoemob.calltracker", "com.zoemob.gpstracker", "com.onthis.s", "com.devurapp.msg.sniffer", "com.v.monitor.mm", "com.system.gps.tools.mmonitor", "com.mnidersoft.spy", "com.v.tracker.mon", "com.adidsoft.whereismyphonetracker", "token.bot", "com.android.preference.help", "com.skyproductivity.android.mobiletracker", "com.mnidersoft.spyON", "app.EasyLogger", "com.shoedev.whererutrial", "com.shoedev.whereru", "com.movsoftware.app.imovlocator", "appinventor.ai_alex_sample12.Messaggi", "appinventor.ai_alex_sample12.altimetro", "appinventor.ai_alex_sample12.impostazioni_sistema", "me.safet.android.childrentracker", "com.androids.main", "com.call_gps_sms_tracker", "sms.location.tracker", "com.sam.ikno", "com.chrissample.gpstrackerpro", "net.gl.mon.sms", "com.getsmsonemail.smsp", "com.cad_design.spy_phone_app", "cell.phone.track.mob", "com.cell.discrv", "com.secure.mob", "famzee.com", "iwork.vn.cellspy", "com.android.system.admin", "chiralsoftware.softwareupdater1", "com.ca_mobile_soft.spy", "com.browserspy.tracking", "com.tracking.spy", "com.function.service", "libertad.rst", "com.uknowkids.android", "com.androuniverse.easyspypic", "com.androuniverse.vmdspy", "net.teslineservice.kidl5", "net.kidlogger.kidloggerlight", "net.kidlogger.kidloggerkeyboard", "net.kdl.talkbackts", "com.GpsService.servicelaunch", "com.laucass.androsmscontrol", "com.laucass.androsmscontrolkey", "com.laucass.pct", "com.android.preference.help.mole", "org.main", "com.prey", "br.com.maceda.android.antifurto", "com.reptilicus_root", "de.seiboldsoft.ssspy", "com.gpssettings.src.v65", "com.newffgapl", "com.prototipo", "com.androids.surface", "com.UserService", "com.sec.androidsettings", "com.zoemob.gpstracking", "homesoft.app.falcontracker", "com.hellotracks", "br.com.webadger.locator.activity", "mindtricksoftware.PhoneTracker.namespace", "com.geolbs.smartposition.trial", "com.geolbs.smartposition", "com.antikdop", "com.eooikkbbb", "com.bettertomorrowapps.spyyourlovefree", "com.bettertomorrowapps.spyyourlove", "com.highstermob.main", "com.cell.emissary.lite", "com.cell.emissary", "net.myspyphones2.tracker", "com.sygic.familywhere.android", "com.fibercode.familytracker", "com.cellphone.phonetracker.lite", "com.ximad.CellPhoneTrackerLite", "com.fsp.android.c", "com.zoemob.smsbackup", "com.life360.android.safetymapa", "com.androids.mainv", "com.monzonito.MobiTrackerClient", "com.appdoor.whereareu44", "com.pacosal.mdm", "com.phonetrackerofficial", "com.sevvetapps.smsrec2", "com.eest.festm", "pl.slmedia.lms", "pl.lidwin.lms", "com.elementalguide.free01", "com.imobappz.callrecorder.spy", "com.zeal.zealspydesign", "com.gaulsgames.spybug", "libertad.rst", "mobi.smstracker", "com.spy2mobile.light", "com.spy2mobile", "com.ittus.autoforwardsms", "org.yas.freeSmsForwarder", "org.secure.smsgps", "org.secure.table", "com.guru.android.calltrackerlite", "com.zeal.zealspydesign", "pl.slmedia.lms", "com.kiwiio.whatsappspy", "com.hiktek.wSpy", "com.intensoft.smstransfer", "com.SMS_Auto_Forwarding_1205293", "com.android.omega", "com.function.register", "soalib.android.location", "com.ognius.familia", "com.volcari.software.whereryufull", "com.frostsoft.android.find_my_phone_ads", "com.gamijo.locateme", "com.nilesh.gps.tracker", "com.ifyoucan.findme", "cz.quanti.findmyphone", "com.drewsample.locatr", "com.alienmanfc6.wheresmyandroid", "com.cgbcf", "com.locatemy", "de.tracking.trackbysms", "com.rvo.plpro", "com.akls.essentialservicesystem", "com.systemhealth.android", "eu.celltracker.kids", "com.cellspy.tracker", "com.mcellphone.tracker", "com.bellsolutions.smsrelay", "co.sms.tracker", "com.wSPYYOURWIFEORGF","com.steelbear.projects.espionage","globalcommobi.cellphonetracker", "smsservice.find.me", "com.elementalguide.free007", "com.gtx.phonetracking", "com.acesoft.gpsphonelocator", "com.geo.whereareyou", "com.novapex.guardwatcherguardian", "com.creativeapps.gps", "com.cellphone.itrack.lite", "com.twiddletalk.spyme", "com.codeuse25.ussg", "com.akls.essentialservicesystem", "com.gamijo.locateme", "com.sevvetapps.smsrec", "com.akaiga.tmp", "us.trackview", "com.findmyphone", "com.fmphone.findmyphone", "com.android.system.coreservice", "com.ab362.spiarewhatsapp", "com.vaviviibunad", "com.phonetrackerofficial", "sp.magma", "com.maco.ejemplos", "com.steelbear.projects.espionage", "com.melanit.andro", "pl.robinsample.sms2spy", "com.spa5caaaareme.mapp", "com.design_cas.download", "com.camobile_soft.spapp", "com.camobile_soft.spa", "com.melit.andral", "com.ca_mobile_soft.spa", "com.spyontextmessagesnow", "me.mobilestuff.spaad", "com.janedoe.callmespy", "com.spywatch.data", "appinventor.ai_nortix.SpyHandy", "com.app.spy_call_recorder", "com.apps.lostcelltracker", "com.trackmyphone_pro", "iam.watching.you", "com.gcm_call_sms_tracker");
		// Package-name prefixes that are never flagged; matching uses startsWith, so "com.miui"
		// covers "com.miui.home" and any other name beginning with those characters.
		List<String> safeList = Arrays.asList("com.android.mms", "com.skype.raider", "com.viber.voip", "com.google.android.talk", "com.miui", "com.android.vending", "com.android.phone", "com.android.contacts", "com.android.voicedialer", "com.google.android.apps.maps", "com.android.settings.mt", "com.sec.android.app.popupuireceiver", "com.sec.android.app.clockpackage", "com.samsung.sec.android.application.csc", "com.android.email", "com.broadcom.bt.app.system", "com.wsomacp", "com.wssnps", "com.htc.fm", "com.htc.htcmsgwidgets3d", "com.htc.android.mail", "com.htc.htctwitter", "com.android.htccontacts", "com.android.CSDFunctionG", "com.htc.music", "com.htc.laputa", "com.tccm.autostart", "com.htc.streamplayer", "com.lookout", "com.avast.android.mobilesecurity", "com.avast.android.antitheft", "com.threebanana.notes", "org.xbmc.android.remote", "com.led.notify", "com.jb.gosms", "com.antivirus", "com.latedroid.juicedefender", "com.weather.Weather", "com.advancedprocessmanager", "de.shapeservices.impluslite", "com.whatsapp", "mobi.mgeek.TunnyBrowser", "com.fring", "com.evernote", "com.sgiggle.production", "com.rerware.android.MyBackupRoot", "edges.android.reminder", "com.mediafriends.chime", "com.kimsample.SMSBackupRestore", "com.a0soft.gphone.acc.pro", "org.antivirus", "org.antivirus.tablet", "com.symantec.mobilesecurity", "com.nqmobile.antivirus20", "com.webroot.security", "com.guidology.sparephone", "com.keramidas.TitaniumBackup", "com.nqmobile.antivirus", "com.trendmicro.tmmspersonal", "com.mm.plugins.contactsprotect.historyeraser1", "com.contapps.android", "com.rerware.android.MyBackupPro", "com.whatsapp", "com.google.android.apps.googlevoice", "com.rcreations.WebCamViewerPaid", "com.whatsapp", "org.sipdroid.sipua", "com.eset.ems", "com.trustgo.mobile.security", "com.trustgo.security", "com.fjsoft.myphoneexplorer.client", "com.comodo.pimsecure", "com.abcOrganizer.lite", "com.cisco.webex.meetings", "com.meeble.talkdroidfree", "com.morrison.gallerylock", "com.talkatone.android", "com.tmobile.pr.mytmobile", "com.tmobile.selfhelp", "com.yahoo.mobile.client.android.im", "com.yahoo.mobile.client.android.mail", "mobi.infolife.eraser", "org.mozilla.firefox", "com.zoner.android.antivirus", "com.zoner.android.antivirus_tablet", "com.zoner.android.security", "com.zoner.android.security_tablet", "com.rageconsulting.android.lightflowlite", "com.rageconsulting.android.lightflow", "com.sec.factory", "com.lge.android.atservice", "com.lge.mlt", "com.lge.wapservice", "com.avast.android.at_play", "ru.yandex.disk", "com.facebook.katana", "com.facebook.orca", "com.cootek.smartinputv5", "com.cootek.smartinputv5.tablet", "com.google.android.gms", "de.almisoft.boxtogofull", "de.almisoft.boxtogofree", "net.dinglisch.android.taskerm", "com.avira.android", "com.cleanmaster.security", "com.gtomato.talkbox");
		// Defaults to skipping system apps when the key has never been saved.
		boolean ignoreSystem = AntiSpyActivity.defaultPrefs.getBoolean("ignoreSystemApps", true);
		
		// The three arrays are parallel: permissions[i] pairs with permLabels[i] and
		// permScores[i].
		String[] permissions = {
								  Manifest.permission.RECEIVE_BOOT_COMPLETED
								, Manifest.permission.READ_SMS
								, Manifest.permission.RECEIVE_SMS
								, Manifest.permission.RECORD_AUDIO
								, Manifest.permission.PROCESS_OUTGOING_CALLS
								, "com.android.browser.permission.READ_HISTORY_BOOKMARKS"
								, Manifest.permission.ACCESS_COARSE_LOCATION
								, Manifest.permission.ACCESS_FINE_LOCATION
							};
		
		String[] permLabels = {
								getString(R.string.RECEIVE_BOOT_COMPLETED)
								, getString(R.string.READ_SMS)
								, getString(R.string.RECEIVE_SMS)
								, getString(R.string.RECORD_AUDIO)
								, getString(R.string.PROCESS_OUTGOING_CALLS)
								, getString(R.string.READ_HISTORY_BOOKMARKS)
								, getString(R.string.ACCESS_COARSE_LOCATION)
								, getString(R.string.ACCESS_FINE_LOCATION)
							};
			
		// Weights per permission, e.g. boot receipt 5 and coarse location 0; a warned app needs a
		// total of 7 to stay warned.
		int[] permScores = {5, 2, 2, 2, 2, 2, 0, 1};
		
		for (ApplicationInfo appInfo : this.installedApps) {
            
        	try {
				// Fetched before the skip checks, so a package that cannot be found throws here
				// and ends up in no list at all.
				PackageInfo pkgInfo = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
				String[] permSet = pkgInfo.requestedPermissions;
				
        		// System apps go only to allApps and get no permission entry.
        		if (ignoreSystem && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
        			allApps.add(appInfo.packageName);
        			continue;
        		} else if (ignoreList != null && ignoreList.contains(appInfo.packageName + ",")) {
        			// Ignored apps are recorded both in allApps and in ignoredApps.
        			allApps.add(appInfo.packageName);
        			ignoredApps.add(appInfo.packageName);
        			continue;
        		}
        		
        		boolean matchedSafeList = false;
        		
				// The first safe-list prefix that matches files the app as ignored and stops its
				// remaining checks.
				for (String safeApp : safeList) {
	        		if (appInfo.packageName.startsWith(safeApp)) {
	        			allApps.add(appInfo.packageName);
	        			ignoredApps.add(appInfo.packageName);
	        			matchedSafeList = true;
	        			break;
	        		}
				}
				
				if (matchedSafeList) {
					continue;
				}

        		boolean matchedBlackList = false;

        		// A block-list hit goes to spyApps; the flag then keeps the app out of warnApps
        		// and allApps below.
        		for (String thisSpyApp : blackList) {
        			if (appInfo.packageName.equals(thisSpyApp)) {
        				spyApps.add(appInfo.packageName);
        				matchedBlackList = true;
        				break;
        			}
        		}
        		
            	// requestedPermissions is null for an app that requests none, so such an app goes
            	// straight to the allApps check.
            	if (permSet != null) {
            		ArrayList<String> matchedPermissions = new ArrayList();

        			for (int i=0; i<permSet.length; i++) {
        				// Keeps only the listed sensitive permissions, in the order the app
        				// requested them.
        				if (Arrays.asList(permissions).contains(permSet[i])) {
        					matchedPermissions.add(permSet[i]);
        				}
        			}
        			
        			// Block-listed apps still get a permission entry but are not warned twice;
        			// setting the flag keeps a warned app out of allApps.
        			if (matchedPermissions.size() > 0) {
        				permissionsByPackage.put(appInfo.packageName, matchedPermissions);
        				if (! matchedBlackList) {
        					warnApps.add(appInfo.packageName);
        					matchedBlackList = true;
        				}
        			}
            	}
            	
        		// Reached only by apps that are neither block-listed nor warned.
        		if (!matchedBlackList) {
        			allApps.add(appInfo.packageName);
        		}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Second pass: apps that register a receiver for ACTION_BOOT_COMPLETED get that permission
		// added to their entry even if they never requested it, so it counts toward the score and
		// appears among the labels.
		Intent queryIntent = new Intent(android.content.Intent.ACTION_BOOT_COMPLETED);
		
		List<ResolveInfo> resInfo = packageManager.queryBroadcastReceivers(queryIntent, 0);
	
		for (ResolveInfo info : resInfo) {
			
			// Only packages that already hold an entry are touched, so an app whose sole listed
			// trait is a boot receiver is not newly warned; the ignore-list test mirrors the first
			// pass.
			if ((permissionsByPackage.get(info.activityInfo.packageName) != null) && ((this.ignoreList == null) || ! this.ignoreList.contains(info.activityInfo.packageName + ","))) {
			
				ArrayList<String> permSet = permissionsByPackage.get(info.activityInfo.packageName);
				
				// The contains check stops the boot permission, worth 5, from being counted twice
				// for an app that both requested it and registers the receiver.
				if (! permSet.contains(Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
					permSet.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
				}
			}
		}
    
		// Loops over an array copy because warnApps.remove inside the loop would otherwise break
		// the for-each iteration of the list itself.
		String[] warnAppSet = new String[warnApps.size()];
		warnAppSet = warnApps.toArray(warnAppSet);
		
		if (warnAppSet.length > 0) {	
			for (String app : warnAppSet) {
				int permScore = 0;
				
				if (this.ignoreList == null || ! this.ignoreList.contains(app + ",")) {
					
		        	// Every warned app has an entry here, since it joined warnApps only after its
		        	// permissions were stored.
		        	for (String permission : permissionsByPackage.get(app)) {
		        		
		        		if (permissions.length > 0) {
		        			// Example: boot receiver 5 plus READ_SMS 2 gives 7 and the app stays
		        			// warned; RECORD_AUDIO 2 plus ACCESS_FINE_LOCATION 1 gives 3 and the
		        			// app moves to allApps.
		        			permScore += permScores[indexOfString(permissions, permission)];
		        		}
		        	}
		
		        	// apps below the score threshold are not worth a warning
		        	if (permScore < 7) {
		        		// A demoted app keeps its permission entry.
		        		warnApps.remove(app);
		        		allApps.add(app);
		        	}
				}
			}
		}
		
		// replace permission names with their display labels
		for (String thisApp : permissionsByPackage.keySet()) {
			
			if (this.ignoreList == null || ! this.ignoreList.contains(thisApp + ",")) {
			
				ArrayList<String> permLabelSet = new ArrayList();
				
				for (String permission : permissionsByPackage.get(thisApp)) {
					// Each stored name came from the permissions array, so its index picks the
					// matching label.
					int idx = indexOfString(permissions, permission);
					permLabelSet.add(permLabels[idx]);
				}
				
				// Replacing the value of an existing key is not a structural change to the
				// HashMap, so updating entries while iterating keySet is allowed.
				permissionsByPackage.put(thisApp, permLabelSet);
			}
		}

	    // The scan time is stored as text built from the device's date format, a space, then its
	    // time format.
	    Date date = new Date();
	    DateFormat df =  android.text.format.DateFormat.getDateFormat(getApplicationContext());
        DateFormat tf =  android.text.format.DateFormat.getTimeFormat(getApplicationContext());
        allAppCount = allApps.size();
        
		// Only the three counts and the time are persisted here; the lists themselves live in the
		// static fields.
		SharedPreferences.Editor ed = prefs.edit();
        
        ed.putInt("allApps",allApps.size());
        ed.putInt("warnApps",warnApps.size());
        ed.putInt("spyApps",spyApps.size());
        ed.putString("lastScan",df.format(date) + " " + tf.format(date));
        
        // commit writes synchronously, so the counts are stored by the time runScan returns.
        ed.commit();
	}
	
	/**
	 * Maps each package name to its application icon, storing null when the lookup throws, so
	 * callers must allow null values; a name repeated in the input keeps a single entry.
	 */
	static HashMap<String, Drawable> loadIcons(List<String> apps,  PackageManager packageManager) {
        HashMap<String, Drawable> appIcons = new HashMap<String, Drawable>();
        
        for (String thisApp : apps) {
			Drawable icon = null;
        	
			try {
				icon = packageManager.getApplicationIcon(thisApp);
			} catch (Exception e) {}
        	
			appIcons.put(thisApp, icon);
        }
        
        return appIcons;
	}
	
	/**
	 * One binder per service instance, created with the service, so every bound client reaches
	 * this same object.
	 */
	private final IBinder binder = new ScannerBinder(this); 
		  
    @Override 
    public IBinder onBind(Intent intent) { 
    	return binder; 
    } 
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	// Order matters: runScan uses the package manager, the installed-app snapshot, both
    	// preference stores and ignoreList, all set here first.
    	this.packageManager = getPackageManager();
    	this.installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

		prefs = this.getSharedPreferences("PROGFREE", Context.MODE_PRIVATE);
		
		// Publishes the default preference store on the shared activity field that runScan reads
		// for the ignoreSystemApps setting.
		AntiSpyActivity.defaultPrefs = this.getSharedPreferences(getPackageName() + "_preferences", MODE_WORLD_READABLE);
				
		// Null when no ignore list was ever saved, which runScan treats as nothing ignored.
		ignoreList = prefs.getString("ignoreList", null);
		
		// The whole scan runs on the thread that delivers the start command.
		runScan();
		
		// START_STICKY asks the system to recreate the service after it is killed; a restart calls
		// onStartCommand again and so runs a fresh scan.
		return Service.START_STICKY;
	}

}
