/*
 * Static helpers: a log tag builder, main-thread dispatch, a debug-log switch read from a system
 * property, URL, email and password checks, queries over the services in Profile.INSTANCE,
 * currency-aware number formatting and locale-aware country sorting. The only shared state is the
 * main-looper Handler and the outer-domain list.
 */
package com.galvano.platform.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.policy.model.JoypleCountry;

import java.lang.reflect.Method;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JoypleUtil {

	/**
	 * TAG 이름을 가져옵니다.
	 * 
	 * @param targetClass
	 *            해당 클래스
	 * @return TAG명
	 */
	public static String GetClassTagName(Class targetClass) {
		// E.g. a class named Foo yields "[Foo] ", with a trailing space so a message can follow
		// directly.
		return "[" + targetClass.getSimpleName() + "] ";
	}

	public static void runUIThread(Runnable runnable) {
		// On the main thread the runnable runs synchronously before returning; from any other
		// thread it is posted and this returns before it runs.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}

		sMainThreadHandler.post(runnable);
	}

	/**
	 * Bound to the main looper when the class loads; runUIThread posts to it.
	 */
	private static final Handler sMainThreadHandler = new Handler(
			Looper.getMainLooper());

	// 강제 로그 설정 플래그 (system property)
	public static boolean IsForceDebugLog(Context context) {
		boolean result = false;

		try {
			// android.os.SystemProperties is not public API, so it is reached by reflection; any
			// failure is printed and the result stays false.
			Class<?> SystemProperties = Class
					.forName("android.os.SystemProperties");
			Method method = SystemProperties.getMethod("get", String.class);

			String packageName = "";
			if (context != null) {
				packageName = context.getPackageName();
			}

			String onPackageName = (String) method.invoke(SystemProperties,
					"debug.log.joyple");
			// Debug logging is forced only when the debug.log.joyple property holds exactly this
			// app's package name.
			if (ObjectUtils.isEquals(packageName, onPackageName)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 주어진 Url 이 서비스 Domain 에 포함 되는지 체크한다.
	 * 
	 * @param targetUrl
	 *            체크할 Url 값.
	 * @return Return true 일치, False 불일치.
	 */
	public static boolean isServiceDomain(String targetUrl) {
		// Defaults to true: a URL that does not match the http(s) pattern leaves the domain empty,
		// which contains no outer domain, so it counts as a service domain.
		boolean isServiceDomain = true;
		String domain = "";

		Pattern urlPattern = Pattern.compile("^(https?):\\/\\/([^:\\/\\s]+)(/?)");
		Matcher matcher = urlPattern.matcher(targetUrl);
		if (matcher.find()) {
			domain = matcher.group(2);
		}

		for (String outDomain : OUTER_SERVICE_DOMAIN) {
			// Substring match, so a host such as "m.play.google.com" also counts as outer.
			if (domain.contains(outDomain)) {
				isServiceDomain = false;
				break;
			}
		}

		return isServiceDomain;
	}

	private static final String[] OUTER_SERVICE_DOMAIN = {
			"play.google.com"
	};

	/**
	 * 이메일 주소 패턴 체크
	 *
	 * @param email
	 *            검증할 이메일 주소.
	 */
	public static boolean isValidateEmailAddress(String email) {
		// Local part of letters, digits, '_', '-' and '.', then '@', a domain, and a final
		// all-letter label; no length limits apply, and a null email makes matcher() throw.
		Pattern emailPattern = Pattern
				.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$");
		Matcher matcher = emailPattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * 비밀번호 조건 체크 [ 영문 및 숫자를 조합으로 8~20자 or 영문자,숫자,특수문자(~!@#$%^&*?<>\\-_=+()[]{}) 조합
	 * 8~20 ]
	 *
	 * @param password
	 *            검증할 비밀번호.
	 */
	public static boolean isValidatePassword(String password) {
		// Lookaheads need at least one letter and at least one digit or listed special character;
		// the whole string must be 8 to 20 characters of any kind, so "abcdefg1" passes and
		// "abcdefgh" fails.
		Pattern emailPattern = Pattern
				.compile("^(?=.*[a-zA-Z])(?=.*[~!@#$%^&*?<>\\\\\\-_=+()\\[\\]{}0-9]).{8,20}$");
		Matcher matcher = emailPattern.matcher(password);
		return matcher.matches();
	}

	/**
	 * 소프트 홈 버튼 사용을 막음.
	 *
	 * @param view
	 * @param visibility
	 */
	public static void hideSoftHomeKey(View view, int visibility) {
		// The fixed flag bits are ORed into the caller's visibility, keeping whatever bits the
		// caller passed.
		view.setSystemUiVisibility(visibility | 0x1006);
	}

	/**
	 * True when any connected service (isConnected() == 1) parses to this auth type; any
	 * exception, including a null services list, gives false.
	 */
	public static boolean isAuthTypeLinked(AuthType authType) {
		try {
			for (JoypleService service: Profile.INSTANCE.getServices()) {
				if (service.isConnected() == 1) {
					if (parseAuthTypeOrNull(service.getServiceType()) == authType) {
						return true;
					}
				}
			}
		} catch (Exception ignore) {
		}

		return false;
	}

	public static boolean isMatchingUserId(AuthType authType, String userId) {
		try {
			for (JoypleService service: Profile.INSTANCE.getServices()) {
				// Compares the raw service type with the lower-cased enum name and, unlike
				// isAuthTypeLinked, ignores the connected flag.
				if (service.getServiceType().equals(authType.name().toLowerCase())) {
					JoypleLogger.d("Profile User ID : " + service.getThirdUserId());
					JoypleLogger.d("Login User ID : " + userId);
					if (service.getThirdUserId().equals(userId)) {
						return true;
					}
				}
			}
		} catch (Exception ignore) {
		}

		return false;
	}

	public static AuthType getSingleLinkedAuthType() {
		try {
			AuthType result = null;
			Set<AuthType> authTypes = new HashSet<>();
			// Collects distinct connected auth types, dropping unknown service types; a result is
			// returned only when exactly one distinct type remains, so two connected services of
			// the same type still count as one.
			for (JoypleService service: Profile.INSTANCE.getServices()) {
				if (service.isConnected() == 1) {
					AuthType type = parseAuthTypeOrNull(service.getServiceType());
					if (type != null) {
						authTypes.add(type);
					}
				}
			}

			if (authTypes.size() == 1) {
				result = authTypes.iterator().next();
			}

			return result;
		} catch (Exception ignore) {
			return null;
		}
	}

	private static AuthType parseAuthTypeOrNull(String authType) {
		try {
			// Upper-cases first, so "abc" looks up the constant ABC; an unknown name gives null,
			// while a null string throws NullPointerException, which the calling methods catch.
			return AuthType.valueOf(authType.toUpperCase());
		} catch (IllegalArgumentException ignore) {
			return null;
		}
	}

	public static String formatPrice(double price, String currencyCode) {
		try {
			// Only the number is formatted, using the grouping and decimal marks of a locale that
			// uses the currency; an unknown code throws and the plain String.valueOf form, e.g.
			// "1234.5", is returned.
			Currency currency = Currency.getInstance(currencyCode);
			Locale locale = getLocaleForCurrency(currency);
			NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
			return numberFormat.format(price);
		} catch (Exception e) {
			return String.valueOf(price);
		}
	}

	public static Locale getLocaleForCurrency(Currency currency) {
		// Returns the first available locale whose currency matches, so for a currency shared by
		// several countries the pick depends on list order; locales without a country throw and
		// are skipped, and no match falls back to the default locale.
		Locale[] locales = NumberFormat.getAvailableLocales();
		for (Locale locale : locales) {
			try {
				Currency localeCurrency = Currency.getInstance(locale);
				if (currency.equals(localeCurrency)) {
					return locale;
				}
			} catch (IllegalArgumentException ignore) {
			}
		}
		return Locale.getDefault();
	}


	public static List<JoypleCountry> ascendingSort(List<JoypleCountry> joypleCountries) {
		// SECONDARY strength ignores case but still orders accented letters, using the default
		// locale's rules; the list is sorted in place and the same list is returned.
		final Collator collator = Collator.getInstance();
		collator.setStrength(Collator.SECONDARY);

		Collections.sort(joypleCountries , new Comparator<JoypleCountry>() {
			@Override
			public int compare(JoypleCountry o1, JoypleCountry o2) {
				return collator.compare(o1.getName(), o2.getName());
			}
		});
		return joypleCountries;
	}
}
