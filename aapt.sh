set -e
cd "$(dirname "$0")"
[ -x /usr/bin/aapt ] || { echo "aapt missing: apt-get install aapt android-framework-res"; exit 1; }
T=target; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
for f in $T/aars/*.aar; do n=$(basename $f .aar); rm -rf $T/aar/$n; mkdir -p $T/aar/$n; (cd $T/aar/$n && unzip -q ../../aars/$n.aar); [ -f $T/aar/$n/classes.jar ] && unzip -q -o $T/aar/$n/classes.jar -d $T/classes -x "META-INF/*"; done
grep -rl "<id name=" $T/aar/*/res 2>/dev/null | xargs -r sed -i -E "s#<id name=(\"[^\"]*\")( */>|></id>)#<item type=\"id\" name=\1/>#g"
S=""; P=""
for d in $T/aar/*/; do
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  --extra-packages com.bu.melredor$P -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ao.aoboo
P
