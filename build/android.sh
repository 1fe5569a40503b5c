#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR's classes into target/classes, then link the
# app's resources with every AAR's res/ and the map SDK's assets/ (Debian's aapt against
# framework-res.apk). Writes R classes with final ids, the resource package Robolectric loads,
# and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
  fi
done
rm -rf $T/classes/META-INF
# The map SDK's MapView reads the assets/ that its jar carries from the app's package.
rm -rf $T/assets && mkdir -p $T/assets
for jar in $T/jars/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" 'assets/*' -d $T; done
res=(-S src/main/res)
for r in $T/aar/*/res; do [ -n "$(ls -A "$r" 2>/dev/null)" ] && res+=(-S "$r"); done
packages=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition:com.afollestad.materialdialogs:me.zhanghai.android.materialprogressbar:se.emilsjolander.stickylistheaders
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $T/assets -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $packages
# The committed Manifest.java is the app's only Manifest class; aapt writes one per package.
find $T/generated-sources/r -name Manifest.java -delete
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jallato.yanshanlife
PROPS
