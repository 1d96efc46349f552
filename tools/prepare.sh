#!/bin/sh
# Build step (generate-sources): copies src/main/java less the paths in build-excluded.txt to
# target/src/java, which both compilers read; unpacks the AAR dependencies (classes onto the class
# path, resources beside); links all resources with aapt into R.java and the resource table that
# Robolectric reads.
set -e
T=target
rm -rf $T/src/java $T/generated-sources/r
mkdir -p $T/src/java $T/classes $T/generated-sources/r
sed -e 's/#.*//' -e '/^[[:space:]]*$/d' -e 's|/*[[:space:]]*$||' -e 's|^|./|' build-excluded.txt > $T/excluded.list
# Classes compiled from project sources in an earlier run go, so that what is kept out stays out.
for d in $(cd src/main/java && find . -mindepth 2 -maxdepth 2 -type d); do rm -rf $T/classes/$d; done
tar -C src/main/java --anchored --exclude-from=$T/excluded.list -cf - . | tar -C $T/src/java -xf -
RES=""
PKGS="com.galvano.platform"
for aar in $T/aars/*.aar; do
  d=$T/aars/$(basename $aar .aar)
  rm -rf $d; mkdir -p $d
  unzip -q -o $aar -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} +
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    PKGS="$PKGS:$p"
  fi
done
mkdir -p src/main/assets
# The SDK's text and country database, from its SQL (the Language and Country tables).
rm -f src/main/assets/joyple_sdk.db
sqlite3 src/main/assets/joyple_sdk.db < src/main/db/joyple_sdk.sql
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I ${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk} \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
# Where the project holds its own R class for a package, that one stands (public.xml pins its numbers).
for r in $(cd $T/generated-sources/r && find . -name R.java); do
  [ -f src/main/java/$r ] && rm $T/generated-sources/r/$r
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.galvano.potc
P
# The stand-in server's TLS key and the trust store that the runs name (pom.xml's argLine).
K=$T/stand-in
if [ ! -f $K/trust.p12 ]; then
  mkdir -p $K
  keytool -genkeypair -keystore $K/server.p12 -storetype PKCS12 -storepass stand-in -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext SAN=dns:qa-branch.example,dns:review-branch.example,dns:branch.example,dns:branch.sdk-vendor.example,dns:localhost >/dev/null 2>&1
  keytool -exportcert -keystore $K/server.p12 -storepass stand-in -alias server -file $K/server.cer >/dev/null 2>&1
  keytool -importcert -noprompt -keystore $K/trust.p12 -storetype PKCS12 -storepass stand-in -alias server -file $K/server.cer >/dev/null 2>&1
fi
