#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (there is no Android Gradle plugin here).

Puts the classes of every AAR on the class paths (main AARs into target/classes, test AARs into
target/test-classes), merges the libraries' manifest <application> children into the app manifest,
runs aapt to make R.java for the app and every library package plus the resource APK, and writes
the test_config.properties Robolectric reads.
Usage: android_resources.py <project dir>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
work = os.path.join(target, 'android')
framework = '/usr/share/android-framework-res/framework-res.apk'
package = 'com.renviria.ouestmonbus'
ANDROID = '{http://schemas.android.com/apk/res/android}'


def unpack(aar_dir, classes_dir, skip=()):
    """Unzips each AAR, and its classes.jar and libs/*.jar into classes_dir; returns the AAR folders.
    AARs in skip (already on the main class path) are left out."""
    folders = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        if os.path.basename(aar) in skip:
            continue
        out = os.path.join(work, 'aars', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            zipfile.ZipFile(aar).extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF/versions/')])
        folders.append(out)
    return folders


def library_res(folder):
    """Copies an AAR's res/ with the two rewrites aapt v1 needs; returns it, or None."""
    res = os.path.join(folder, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        return None
    out = os.path.join(work, 'res', os.path.basename(folder))
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(res, out)
    for f in glob.glob(os.path.join(out, '**', '*.xml'), recursive=True):
        text = open(f, encoding='utf-8').read()
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = new.replace('name="android:lStar"', 'name="android_lStar"')
        new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)
    return out


def manifest_package(folder):
    text = open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', text).group(1)


def merged_manifest(folders):
    """The app manifest with every library manifest's <application> children added."""
    app = open(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), encoding='utf-8').read()
    children = []
    for folder in folders:
        text = open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8').read()
        m = re.search(r'<application[^>]*?(?<!/)>(.*?)</application>', text, re.S)
        if m:
            children.append(m.group(1).replace('${applicationId}', package))
    app = app.replace('</application>', ''.join(children) + '</application>')
    app = app.replace('<manifest ', '<manifest xmlns:tools="http://schemas.android.com/tools" ', 1)
    path = os.path.join(work, 'AndroidManifest.xml')
    open(path, 'w', encoding='utf-8').write(app)
    return path


os.makedirs(work, exist_ok=True)
main_aars = unpack(os.path.join(target, 'aar-main'), os.path.join(target, 'classes'))
test_aars = unpack(os.path.join(target, 'aar-test'), os.path.join(target, 'test-classes'),
                   set(os.listdir(os.path.join(target, 'aar-main'))))
libraries = main_aars + test_aars
manifest = merged_manifest(libraries)
gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
resource_apk = os.path.join(work, 'resources.ap_')
extra = os.path.join(work, 'res-extra', 'values')
os.makedirs(extra, exist_ok=True)
with open(os.path.join(extra, 'attrs.xml'), 'w') as f:
    # android:lStar is API 31, newer than framework-res: declared as an app attribute instead.
    f.write('<resources><attr name="android_lStar" format="float"/></resources>')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(base, 'src', 'main', 'res'), '-S', os.path.dirname(extra)]
for folder in libraries:
    res = library_res(folder)
    if res:
        command += ['-S', res]
packages = sorted({manifest_package(f) for f in libraries} - {package})
command += ['-I', framework, '-J', gen, '--extra-packages', ':'.join(packages), '-F', resource_apk]
subprocess.run(command, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={resource_apk}\n'
            f'android_custom_package={package}\n')
