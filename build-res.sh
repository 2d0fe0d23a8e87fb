#!/bin/bash
# Unpacks the support-library AARs onto the class path and runs Debian's aapt to make R and the
# resource table that Robolectric reads (BUILD-RECIPE.md).
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/$n
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
    fi
    dest=$T/classes
    case "$n" in androidx.test*) dest=$T/test-classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
done
res=""
for d in $T/aar/*/res; do [ -d "$d" ] && res="$res -S $d"; done
# aapt refuses asset names that are not ASCII: it is told to skip them, and they are added to the
# package afterwards, stored (uncompressed) like the -0 types.
ign='!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~'
wide=$(cd src/main/assets && LC_ALL=C find . -type f -name '*[! -~]*' | sed 's|^\./||')
while read -r f; do [ -n "$f" ] && ign="$ign:$(basename "$f")"; done <<< "$wide"
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:com.tormevex.app.client.flash:com.tormevex.app.client.libagora:com.tormevex.app.client.liblive:com.luck.picture.lib \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets --ignore-assets "$ign" -0 ogg -0 mp3 \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
[ -z "$wide" ] || python3 -c 'import sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a") as z:
    for f in sys.stdin.read().splitlines():
        z.write("src/main/assets/" + f, "assets/" + f, zipfile.ZIP_STORED)' $T/resources.ap_ <<< "$wide"
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
P
